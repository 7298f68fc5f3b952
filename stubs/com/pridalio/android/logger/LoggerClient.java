/*
 * Stand-in for the maker's logger library and its collector server. The server can't be had:
 * initialize() checks the collector URL, and each log is written as one JSON line to the Android
 * log under the tag LoggerClient, with the project key, version and collector address.
 */
package com.pridalio.android.logger;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LoggerClient {
    private static final String TAG = "LoggerClient";

    private final String serverUrl;
    private final ApiVersion apiVersion;
    private final String appKey;
    private final String version;
    private URL collectorUrl;

    public LoggerClient(Context context, String serverUrl, ApiVersion apiVersion, String appKey, String version) {
        this.serverUrl = serverUrl;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
        this.version = version;
    }

    public void initialize() throws MalformedURLException {
        collectorUrl = new URL(new URL(serverUrl), "/" + apiVersion.name().toLowerCase(Locale.ROOT) + "/log");
    }

    public void log(LogData logData) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("collector", String.valueOf(collectorUrl));
        line.put("projectName", appKey);
        line.put("projectVersion", version);
        line.putAll(logData.getFields());
        Log.i(TAG, new JSONObject(line).toString());
    }
}
