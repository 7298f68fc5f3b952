/*
 * Lookup of named sections, their string key-value pairs and named subsections, each returned as
 * DataSection.
 */
package com.pridalio.android.gamebase.base.datasource

interface DataRepository {
    fun getSectionNames(): List<String>

    fun getSection(sectionName: String): DataSection

    fun getValues(sectionName: String): Map<String, String>

    fun getSubSections(): Map<String, DataSection>

    fun getSubSection(subSectionName: String): DataSection
}
