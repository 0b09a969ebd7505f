/*
 * Gives each install a stable id stored in its own preferences file.
 */
package com.example.administrator.takebus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：第一次生成一个随机 UUID 存进 SharedPreferences，之后一直返回它
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // Only a missing value triggers generation; commit writes it synchronously before parsing.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        // UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID.
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
