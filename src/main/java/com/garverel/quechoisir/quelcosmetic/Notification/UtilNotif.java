package com.garverel.quechoisir.quelcosmetic.Notification;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilNotif {
    public static boolean notificationEnabled(Context ctx){
        SharedPreferences preferences = ctx.getSharedPreferences("SETTINGS_PREF", 0);
        // A missing key counts as off; only a stored true enables. Mode 0 is MODE_PRIVATE.
        return preferences.contains("NOTIFICATIONS") ? preferences.getBoolean("NOTIFICATIONS", false) : false;
    }
}
