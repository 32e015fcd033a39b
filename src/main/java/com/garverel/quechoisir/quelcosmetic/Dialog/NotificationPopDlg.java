package com.garverel.quechoisir.quelcosmetic.Dialog;
// SKELETON: to be written
import android.content.Context;
public class NotificationPopDlg {
    public NotificationPopDlg(Context context, String title, String body) { }
}
