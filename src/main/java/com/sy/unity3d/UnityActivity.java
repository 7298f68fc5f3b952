/*
 * Device-information bridge for Unity. OnInit stores a Context that the IMEI, phone number and
 * notch queries use, so it has to be called before them. The MAC lookup walks the network
 * interfaces to find a non-loopback address and hex-encodes the hardware address of the interface
 * that owns it. Battery queries delegate to BatteryHelper's static readers. Failures come back as
 * "", null, -1, false or "unversioned" rather than as exceptions.
 */
package com.sy.unity3d;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class UnityActivity extends Activity {

    /**
     * Set only by OnInit and null until then.
     */
    Context context;

    public void OnInit(Object context) {
        this.context = (Context) context;
        Log.d("SYSDK", "OnInit---------->" + context.toString());
    }

    public String getMacAddr() {
        return getLocalMacAddressFromIp(context);
    }

    private String getLocalMacAddressFromIp(Context context) {
        String macAddress = "";
        try {

            byte[] mac;
            // Looks up the interface that owns the first non-loopback address from
            // getLocalIpAddress; any failure along the way leaves macAddress as "".
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress
                    .getByName(getLocalIpAddress()));
            mac = networkInterface.getHardwareAddress();
            macAddress = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Each byte becomes two lowercase hex digits with no separator, e.g. {0x0A, 0xFF} gives
     * "0aff".
     */
    private String byte2hex(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);
        String sTemp;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF drops sign extension, since byte -1 would otherwise print as
            // "ffffffff".
            sTemp = Integer.toHexString(0xFF & b[i]);
            if (sTemp.length() == 1) {
                buffer.append("0");
                buffer.append(sTemp);
            } else {
                buffer.append(sTemp);
            }
        }
        return buffer.toString();
    }
    /**
     * 获取移动设备本地IP
     */
    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in interface enumeration order, which may be
            // IPv4 or IPv6, and null when none exists or listing fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses(); enumIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return  inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("SYSDK WifiPreference IpAddress", ex.toString());
        }
        return null;
    }


    public String getIMEI() {
        String imei = "";
        // Without READ_PHONE_STATE granted, the telephony service is never queried and "" is
        // returned.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 10 the device id needs a privileged permission: "" when it is refused.
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
            }
            Log.d("SYSDK", "IMEI: " + imei);
        }else {
            Log.d("SYSDK", "没有权限获取IMEI");
        }
        return imei;
    }

    public String getPhoneNumber() {
        String phoneNumber = "";
        // Same permission gate as getIMEI; the result may also be null when the platform has no
        // number to report.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 11 the number needs READ_PHONE_NUMBERS: "" when it is refused.
            try {
                phoneNumber = telephonyManager.getLine1Number();
            } catch (SecurityException e) {
            }
            Log.d("SYSDK", "PhoneNumber: " + phoneNumber);
        }else {
            Log.d("SYSDK", "没有权限获取手机号码");
        }
        return phoneNumber;
    }

    public int getBatteryStats() {
        // Returns BatteryHelper's state code, -1 when it cannot be read.
        return BatteryHelper.BatteryState();
    }

    public int getBatteryLevel() {
        // Raw battery level, -1 when it cannot be read.
        return  BatteryHelper.BatteryLevel();
    }

    /**
     * Reads the whole asset as UTF-8 text through this activity's own resources, not the OnInit
     * context, and keeps any trailing whitespace in the file.
     */
    private String GetAppVersion() {
        String str = "";
        try
        {
            AssetManager assetManager = getResources().getAssets();
            try
            {
                InputStream is = assetManager.open("Android/version.txt") ;

                // 获取文件的字节数
                int length = is.available() ;
                // 创建byte数组
                byte[]  buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                is.read(buffer);
                is.close();

                str = new String(buffer, "UTF-8");
                Log.d("Version", "pack version: " + str);
            }
            catch(Exception e)
            {
                // The inner catch covers a missing or unreadable asset, and the outer one covers
                // getResources itself throwing.
                e.printStackTrace();
                str = "unversioned";
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            str = "unversioned";
        }

        Log.d("Version", str);
        return str;
    }

    public boolean isNotch(){
        // NotchScreenTool.isNotch is consulted only when its version check passes; otherwise the
        // result is false and context is not used.
        if(NotchScreenTool.isNotchSupportVersion()){
            return NotchScreenTool.isNotch(context);
        }else {
            return false;
        }
    }
}
