package com.garverel.quechoisir.quelcosmetic.Notification;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilNotif {
    public static boolean notificationEnabled(Context ctx){
        SharedPreferences preferences = ctx.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
        // A missing key counts as off; only a stored true enables.
        return preferences.contains("NOTIFICATIONS") ? preferences.getBoolean("NOTIFICATIONS", false) : false;
    }
}
