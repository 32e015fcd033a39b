package com.garverel.quechoisir.quelcosmetic.Tools;
// SKELETON: to be written
import android.content.Context;
public class ConnectivityMng {
    public static boolean isNetworkAvailable(Context context) { return true; }
    public static boolean isConnect(Context context) { return true; }
}
