package com.garverel.quechoisir.quelcosmetic.Camera;
// SKELETON: to be written
import android.app.Activity;
public class CameraActivity extends Activity {
    public static final int REQUEST_CODE = 1888;
}
