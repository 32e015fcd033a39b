/*
 * Wraps runtime permission checks and requests for camera and external storage write access on a
 * given Activity.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    /**
     * Every request uses this one code, so the result callback cannot tell which request it
     * answers from the code alone and has to go by the returned permission names.
     */
    public static final int PERMISSION_REQUEST_CODE = 5;


    public static void askForPermissions(Activity activity) {
        String[] permissions = {WRITE_EXTERNAL_STORAGE, CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public static void askForPermissionFolder(Activity activity) {
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * True only when write access to external storage is currently granted; it does not ask the
     * user.
     */
    public static boolean checkPermissionFolder(Activity activity) {

        int storage = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);

        return (storage == PackageManager.PERMISSION_GRANTED);
    }

    public static void askForPermissionCamera(Activity activity) {
        String[] permissions = {CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public static boolean checkPermissionCamera(Activity activity) {

        int cam = ContextCompat.checkSelfPermission(activity, CAMERA);

        return (cam == PackageManager.PERMISSION_GRANTED);
    }
}
