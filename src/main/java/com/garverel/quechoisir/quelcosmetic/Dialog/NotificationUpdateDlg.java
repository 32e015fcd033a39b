package com.garverel.quechoisir.quelcosmetic.Dialog;
// SKELETON: to be written
import android.content.Context;
public class NotificationUpdateDlg {
    public NotificationUpdateDlg(Context context, String title, String body, String urlApp) { }
}
