package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.graphics.Bitmap;

/**
 *  Déclare le contact de retour
 */

public interface AsyncBitmapResponse {
    /**
     * Called with the decoded image, or with null when the download or the decoding failed.
     */
    void processFinish(Bitmap output);
}
