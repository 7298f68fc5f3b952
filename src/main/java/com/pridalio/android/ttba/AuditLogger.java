/*
 * Builds one process-wide audit logger that stamps every entry with a fixed set of app, OS,
 * device, identifier and country fields before handing it to a LoggerClient. getInstance creates
 * the single instance under a lock. The constructor builds the client through createLogger and
 * reads the descriptive values once, so every later log call reuses those cached values. log
 * copies them into a new LogData together with the caller's command, level, type and optional
 * extra map. When the client could not be built, log drops every entry.
 */
package com.pridalio.android.ttba;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.application.ApplicationInfo;
import com.pridalio.android.device.DeviceInfo;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.LoggerClient;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.IdProvider;
import com.pridalio.android.util.LocaleUtil;

import java.net.MalformedURLException;
import java.util.Map;

/**
 * Audit logger collecting audit logs.
 */
public class AuditLogger {
    private static final String TAG = "AuditLogger";

    private static final String SERVER_URL = "https://api-logncrash.cloud.pridalio.com";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String LIBRARY_VERSION = "0.24.2.1";

    private static final ApiVersion API_VERSION = ApiVersion.V2;
    private static final String OS_NAME = "Android";
    /**
     * Read once when the class is initialized, so all entries carry the same release string.
     */
    private static final String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * Assigned at most once, inside the LOCK block in getInstance, and never cleared.
     */
    private static AuditLogger instance;
    private static final Object LOCK = new Object();

    /** Toast Logger object for collecting Audit Logs */
    @Nullable
    private LoggerClient logger;

    /** Package name */
    private String packageName;
    /** Application name */
    private String appName;
    /** Version of android app */
    private String appVersion;
    /** Device ID */
    private String deviceId;
    /** Setup ID */
    private String setupId;
    /** Launched ID */
    private String launchedId;
    /** SIM country code, or the locale's country if the SIM has none */
    private String countryCode;

    /** Device model */
    private String deviceModel;

    /**
     * Builds the client with the application context rather than the caller's context. It returns
     * null when the constructor throws MalformedURLException, and initialize runs only on a client
     * that was built, so callers must handle null.
     */
    @Nullable
    private static LoggerClient createLogger(@NonNull Context context) {
        LoggerClient logger = null;
        try {
            logger = new LoggerClient(context.getApplicationContext(), SERVER_URL, API_VERSION, APP_KEY, LIBRARY_VERSION);
            logger.initialize();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return logger;
    }

    /**
     * Returns the instance of {@link AuditLogger}.
     *
     * @param context the context of application
     * @return {@link AuditLogger} instance
     */
    @NonNull
    public static AuditLogger getInstance(@NonNull Context context) {
        // Makes the null check and the construction one step, so concurrent first callers share
        // one instance; the context passed on any later call is ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AuditLogger(context);
            }
        }
        return instance;
    }

    private AuditLogger(@NonNull Context context) {
        logger = createLogger(context);

        packageName = ApplicationInfo.getPackageName(context);
        appName = ApplicationInfo.getLabel(context);
        appVersion = ApplicationInfo.getVersionName(context);
        deviceId = IdProvider.getInstance().getDeviceId(context);
        setupId = IdProvider.getInstance().getSetupId(context);
        launchedId = IdProvider.getInstance().getLaunchedId();
        countryCode = TelephonyInfo.getSimCountryIso(context);
        deviceModel = DeviceInfo.getDeviceModel();

        // TextUtils.isEmpty is true for both null and "", so a device whose SIM reports no country
        // falls back to the locale's country.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }
    }

    /**
     * Collects audit logs.
     *
     * @param command command
     * @param logLevel logLevel
     * @param logType logType
     * @param extraData extraData
     */
    public void log(@NonNull final String command, @NonNull final LogLevel logLevel, @NonNull final String logType,
                    @Nullable final Map<String, Object> extraData) {

        // With no client, the entry is discarded without error.
        if (logger == null) {
            return;
        }

        LogData log = new LogData();
        log.setCommand(command);
        log.setLogLevel(logLevel);
        log.setLogType(logType);
        log.putField("appID", packageName);
        log.putField("appName", appName);
        log.putField("appVersion", appVersion);
        log.putField("os", OS_NAME);
        log.putField("osVersion", OS_VERSION);
        log.putField("deviceID", deviceId);
        log.putField("setupID", setupId);
        log.putField("launchedID", launchedId);
        log.putField("countryCode", countryCode);
        log.putField("deviceModel", deviceModel);

        // Extra entries are added after the standard fields; null means no extras.
        if (extraData != null) {
            log.putAll(extraData);
        }

        logger.log(log);
    }
}
