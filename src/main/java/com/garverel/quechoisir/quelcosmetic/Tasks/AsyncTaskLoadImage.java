package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Une tâche asynchrone qui permet de charger une image à partir d'une url.
 */

public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {

    private final static String TAG = "AsyncTaskLoadImage";
    public AsyncBitmapResponse delegate = null;//Call back interface

    public AsyncTaskLoadImage(AsyncBitmapResponse asyncResponse) {
        delegate = asyncResponse;//Assigning call back interface through constructor
    }

    /**
     * Runs off the UI thread. Only args[0] is read, so a call with no argument throws here.
     */
    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        try (InputStream in = (InputStream)new URL(args[0]).getContent()) {

            // decodeStream returns null when the bytes are not an image, so a null result does not
            // always mean an IOException.
            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread and always calls the delegate, with null on failure.
        delegate.processFinish(bitmap);
    }
}
