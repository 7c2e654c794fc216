package com.garrenex.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.Player.Source.TAlarmSetInfor;
import com.alibaba.fastjson.JSON;
import com.garrenex.AppEntity.Json.Mai329AlertOption;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Per-install facts for the push service (device uuid, channel), the stored alert options and the
 * alarm-subscription state of a device.
 */
public class AlarmStateChecker {

    static final String KEY_UUID = "DEV_UUID";
    static final String KEY_ALERT_OPTION = "ALERT_OPTION";
    static final String DEFAULT_CHANNEL = "official";

    // The last options loaded or saved; used when no context is at hand (MessageSender not set up).
    private static Mai329AlertOption current;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A random id made on the first call and kept in the settings, so it stays the same for this
     * install.
     */
    public static synchronized String getUuid(Context context) {
        // Synchronized, so two first calls cannot store different ids; commit stores the id before
        // it is returned.
        String uuid = prefs(context).getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * The distribution channel: the manifest meta-data "CHANNEL" when present, else "official".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // A value of any type is turned into text, e.g. a number given as meta-data.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * The stored alert options; defaults (no do-not-disturb, voice on) when none were saved.
     */
    public static synchronized Mai329AlertOption load(Context context) {
        // With a null context the last options in memory are returned, or defaults.
        if (context != null) {
            String json = prefs(context).getString(KEY_ALERT_OPTION, null);
            if (!TextUtils.isEmpty(json)) {
                // Each call with a context reads the settings again and replaces the options in
                // memory.
                current = JSON.parseObject(json, Mai329AlertOption.class);
            }
        }
        if (current == null) {
            current = new Mai329AlertOption();
        }
        return current;
    }

    public static synchronized void save(Mai329AlertOption option, Context context) {
        // Memory is updated even with a null context, but then nothing is stored.
        current = option;
        if (context != null) {
            // apply writes in the background; a later load in this process still sees the new
            // value.
            prefs(context).edit().putString(KEY_ALERT_OPTION, JSON.toJSONString(option)).apply();
        }
    }

    /**
     * Whether alarm pushes are subscribed for the device these settings belong to.
     */
    public static boolean isAlarmEnabled(Context context, TAlarmSetInfor info) {
        // The context is not used; only bIfSetAlarm equal to 1 counts as subscribed.
        return info != null && info.bIfSetAlarm == 1;
    }

    /**
     * Writes the object to path with Java serialization; failures are only printed.
     */
    public static void saveObject(Object object, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            // The object must be Serializable, otherwise the exception is only printed.
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
