/*
 * Shows one image in a full-screen dialog that can be zoomed with PhotoViewAttacher. The image
 * comes either from a Bitmap already in memory or from a URL that Glide loads. Both constructors
 * inflate fragment_image_popup, stretch the window to the screen and wire the close view to
 * dismiss(); the caller then calls show(). With a null context the constructors return early,
 * leave the dialog null, and show() takes its fallback branch.
 */
package com.garverel.quechoisir.quelcosmetic.Image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.garverel.quechoisir.quelcosmetic.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePopup {

    /**
     * Kept so that show() can build a dialog later if the constructor made none.
     */
    Context context;
    /**
     * Set by the constructors; stays null when the context was null.
     */
    Dialog dialog;
    ImageView ivPicture;

    public ImagePopup(final Context _context, final Bitmap _bitmap)
    {
        this.context = _context;
        if (context == null) return;
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_image_popup);
        if(dialog != null)
            if(dialog.getWindow() != null)
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // The close view only cancels the dialog; the ImagePopup and its dialog can still be shown
        // again.
        dialog.findViewById(R.id.iv_fragment_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPicture = dialog.findViewById(R.id.iv_fragment_image_popup);
        ivPicture.setImageBitmap(_bitmap);
        // The bitmap is already set, so a single update fits the zoom matrix to the final image.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(ivPicture);
        photoViewAttacher.update();
    }

    public ImagePopup(final Context _context, final String _urlImage)
    {
        this.context = _context;
        if (context == null) return;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_image_popup);
        if(dialog != null)
            if(dialog.getWindow() != null)
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dialog.findViewById(R.id.iv_fragment_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPicture = dialog.findViewById(R.id.iv_fragment_image_popup);
        int height = 0;
        int width = 0;
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the screen size in pixels; a 1080 x 1920 display gives a target of 980 x 1820.
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        // The target size is the window size in pixels, minus 100 on each side. The placeholder
        // shows until the image arrives.
        RequestOptions options = new RequestOptions()
                .override(width - 100, height - 100)
                .fitCenter()
                .placeholder(R.drawable.visuel_pasdephoto);

        // Created before the load starts, so the target callback can call update on it when the
        // image arrives.
        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(ivPicture);
        Glide.with(context).load(_urlImage).apply(options).into(new DrawableImageViewTarget(ivPicture) {
            @Override
            protected void setResource(Drawable resource) {
                super.setResource(resource);
                // The image arrives after the placeholder: the zoom matrix is computed again for it.
                photoViewAttacher.update();
            }
        });

        // Fits the zoom to what the view shows now, usually the placeholder; the callback refits
        // once the image is loaded.
        photoViewAttacher.update();

    }

    /**
     * dismiss() keeps the image dialog, so show() shows it again. show() builds a plain dialog
     * from the spinner layout only when there is none.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_spinner_dialog);
        }
        dialog.show();
    }

    public void dismiss() {
        // Cancels only a dialog that is showing, and keeps it for a later show().
        if (dialog != null && dialog.isShowing()) dialog.cancel();
    }

}
