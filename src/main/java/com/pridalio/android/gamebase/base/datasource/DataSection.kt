/*
 * Section whose string values are read by key, listing its keys.
 */
package com.pridalio.android.gamebase.base.datasource

interface DataSection {
    fun getKeys(): List<String>

    fun getValue(key: String): String
}
