/*
 * Reads the battery's sticky broadcast on demand for Unity callers and returns either a small
 * state code or the raw level, with -1 on any failure.
 */
package com.sy.unity3d;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BatteryHelper {
    public static int BatteryState() {
        // Stays -1 for an unknown or unmatched status and when an exception is caught.
        int state = -1;
        try {
            // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
            // intent, so nothing stays registered and no unregister is needed.
            Intent intent = UnityPlayer.currentActivity.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Codes: 1 charging, 2 full, 0 discharging or not charging, -1 otherwise.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    //未知状态
                    state = -1;
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    //充电
                    state = 1;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    //放电或未在充电
                    state = 0;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    //充满电
                    state = 2;
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            // Catches a null current activity or a null sticky intent, either of which throws
            // before state is changed.
            Log.e("Unity", "Get battery state error", e);
        }

        return state;
    }

    /**
     * 当前电量，获取失败时返回-1
     *
     */
    public static int BatteryLevel() {
        int batteryLevel = -1;

        try {
            Intent intent = UnityPlayer.currentActivity.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Raw EXTRA_LEVEL, not divided by EXTRA_SCALE, so it is a percentage only when the
            // device's scale is 100.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        catch (Exception e) {
            Log.e("Unity", "Get battery level error", e);
        }

        return batteryLevel;
    }
}
