/*
 * Stand-in for the maker's logger library: one log's fields, in the order they were put.
 */
package com.pridalio.android.logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogData {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCommand(String command) {
        fields.put("command", command);
    }

    public void setLogLevel(LogLevel logLevel) {
        fields.put("logLevel", logLevel.name());
    }

    public void setLogType(String logType) {
        fields.put("logType", logType);
    }

    public void putField(String key, Object value) {
        fields.put(key, value);
    }

    public void putAll(Map<String, Object> values) {
        fields.putAll(values);
    }

    Map<String, Object> getFields() {
        return fields;
    }
}
