package com.garverel.quechoisir.quelcosmetic.Tools;
// SKELETON: to be written
import android.app.Activity;
public class UploaderMng {
    public static final String KEY_TYPE = "type", KEY_EAN = "ean", KEY_SERIAL_NUMBER = "serial_number", XML_FILENAME = "request.xml";
    public static void uploadFile(Activity activity, String folderPath, String mail, String password) { }
}
