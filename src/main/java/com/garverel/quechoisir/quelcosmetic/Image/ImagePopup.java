package com.garverel.quechoisir.quelcosmetic.Image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-window dialog showing one image with pinch zoom. The close button dismisses it.
 */
public class ImagePopup {

    Context context;
    Dialog dialog;
    ImageView ivPicture;

    public ImagePopup(final Context _context, final Bitmap _bitmap)
    {
        this.context = _context;
        // With a null context no dialog is built and dialog stays null.
        if (context == null) return;
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_image_popup);
        // The window size is set after the content view so the layout fills the whole window.
        if(dialog != null)
            if(dialog.getWindow() != null)
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dialog.findViewById(R.id.iv_fragment_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPicture = (ImageView) dialog.findViewById(R.id.iv_fragment_image_popup);
        ivPicture.setImageBitmap(_bitmap);
        // update() recomputes the zoom matrix for the drawable the view holds now.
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

        ivPicture = (ImageView) dialog.findViewById(R.id.iv_fragment_image_popup);
        int height = 0;
        int width = 0;
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        // The target size is the window size run through Utilis.convertPixelsToDp, minus 100 on
        // each side. The placeholder shows until the image arrives.
        RequestOptions options = new RequestOptions()
                .override((int) Utilis.convertPixelsToDp(width,context) - 100,(int) Utilis.convertPixelsToDp(height,context) - 100)
                .fitCenter()
                .placeholder(R.drawable.visuel_pasdephoto);

        Glide.with(context).load(_urlImage).apply(options).into(ivPicture);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(ivPicture);
        photoViewAttacher.update();

    }

    /**
     * After dismiss() the image dialog is gone, and show() then builds a plain dialog from the
     * spinner layout, not the image.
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
        // Cancels only a dialog that is showing, but always drops the reference.
        if (dialog != null && dialog.isShowing()) dialog.cancel();
        dialog = null;
    }

}
