package com.garverel.quechoisir.quelcosmetic.Camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo of a product for the request being built. Extras in: "uri" (file name in the
 * current request folder, see FolderMng.createFile), "title", "consigne" (instruction) and
 * "position" (row of the picture list). The JPEG is written to that file, then the activity
 * returns RESULT_OK with the same "position"; if the camera cannot be used or the file cannot be
 * written, it returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    // Below 0xFFFF: the result comes back through MainActivity, a FragmentActivity.
    public static final int REQUEST_CODE = 1888;

    private Camera camera;
    private SurfaceHolder holder;
    private View btShutter;
    private String fileName;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview and the saved picture are turned by 90° for this portrait screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera);

        fileName = getIntent().getStringExtra("uri");
        position = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.tv_camera_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_camera_consigne)).setText(getIntent().getStringExtra("consigne"));

        holder = ((SurfaceView) findViewById(R.id.sv_camera_preview)).getHolder();
        holder.addCallback(this);

        btShutter = findViewById(R.id.bt_camera_shutter);
        btShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera != null) {
                    // one picture per screen: a second tap while the first is taken would throw
                    btShutter.setEnabled(false);
                    camera.takePicture(null, null, jpegCallback);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(90);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // no camera, or it is in use / not allowed
            Logger.LogUFC("camera:" + e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.LogUFC("preview:" + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null)
            camera.stopPreview();
    }

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            try {
                File file = FolderMng.createFile(CameraActivity.this, fileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                setResult(RESULT_OK, new Intent().putExtra("position", position));
            } catch (IOException e) {
                Logger.LogUFC("photo:" + e);
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };
}
