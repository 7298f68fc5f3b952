/*
 * Stand-in for the maker's logger library: the collector API versions.
 */
package com.pridalio.android.logger;

public enum ApiVersion {
    V2
}
