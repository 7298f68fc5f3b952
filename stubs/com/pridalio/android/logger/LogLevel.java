/*
 * Stand-in for the maker's logger library: the levels of a log.
 */
package com.pridalio.android.logger;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, FATAL
}
