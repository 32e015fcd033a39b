/*
 * Shows a fixed list of product photo slots, one row per title, and lets the user take or view
 * each photo. The slot count picks the naming: with exactly 2 titles, the second slot is the flat
 * back photo "img_back_center.jpg". With any other count, slots 1 to 3 are the left, centre and
 * right back photos. Tapping a row opens the camera. Tapping the row's image opens the camera when
 * no decodable file exists for that slot, and otherwise shows the photo in a popup. The file names
 * passed to the camera match the paths built in returnImgPathBasedOnPositionInList.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Camera.CameraActivity;
import com.garverel.quechoisir.quelcosmetic.Image.ImagePopup;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;

public class ListAddPictureStep3Adapter extends BaseAdapter {

    /**
     * Callbacks to the host screen; setSpinnerDialog(true) is sent before each camera launch
     * attempt.
     */
    public interface ListAddPictureStep3Listener {
        void setSpinnerDialog(boolean visible);
        void imgErased(int nombreImages);
    }

    private Activity act;
    private final LayoutInflater inflater;

    private String[] titles;
    /**
     * Overwritten on every getView call, so it only refers to the image view of the row bound most
     * recently.
     */
    private ImageView ivPicture;
    ListAddPictureStep3Listener nombreImagesListener;


    public ListAddPictureStep3Adapter(Activity activity, String[] pTitles)
    {
        inflater = LayoutInflater.from(activity);

        titles = pTitles;
        act = activity;
    }

    /**
     * Must be set before the user taps any row, because the click handlers call the listener
     * without a null check.
     */
    public void setNombrePhotosListener(ListAddPictureStep3Listener pNombreImages){
        nombreImagesListener = pNombreImages;
    }

    @Override
    public int getCount()
    {
        // One row per title; a length of exactly 2 switches slot 1 to the flat back photo.
        return this.titles.length;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed; callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        // Rows are recycled, so the title, icon and both click listeners are set again below on
        // every call for the current position.
        if (view == null) {
            view = this.inflater.inflate(R.layout.view_item_add_product_step3, parent, false);
        }

        TextView tv_title = view.findViewById(R.id.tv_add_product_item_title);
        tv_title.setText(titles[position]);

        // A tap on the whole row always opens the camera, even when a photo already exists for
        // that slot.
        view.findViewById(R.id.ll_add_product_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nombreImagesListener.setSpinnerDialog(true);
                takePicture(view, position);
            }
        });

        ivPicture = view.findViewById(R.id.im_add_product_item_add_picture);
        // The icon is reset to the country-specific add-picture drawable on each bind, so a row
        // never shows the photo already taken.
        ivPicture.setImageDrawable(act.getResources().getDrawable(CountryVersion.getAddPictureRes(act)));
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 0 marks the two-slot list. For example, count 2 with position 1 gives
                // "img_back_center.jpg", while count 4 with position 1 gives "img_back_left.jpg".
                int temp_position = (getCount() == 2) ? 0 : 1;

                String picturePath = returnImgPathBasedOnPositionInList(position, temp_position );
                // A null decode covers both a missing file and one that cannot be read as an
                // image; either case leads to a new capture.
                if (picturePath == null || picturePath.isEmpty() || BitmapFactory.decodeFile(picturePath) == null) {
                    nombreImagesListener.setSpinnerDialog(true);
                    takePicture(view, position);
                } else {
                    seePicture(view, position);
                }
            }
        });

        return view;
    }

    /**
     * Opens the camera screen for the picture slot at the given position.
     */
    private void takePicture(View pView, int pPosition)
    {
        Intent takePictureIntent = new Intent(act, CameraActivity.class);
        // The camera is only started if the intent resolves to an activity.
        if (takePictureIntent.resolveActivity(pView.getContext().getPackageManager()) != null) {

            // Positions outside 0 to 3 add no uri, title or consigne extras, only the position.
            switch(pPosition) {
                case 0:
                    takePictureIntent.putExtra("uri", "img_front.jpg");
                    takePictureIntent.putExtra("title", act.getString(R.string.titre_photo_face_produit));
                    takePictureIntent.putExtra("consigne", act.getString(R.string.consigne_photo_produit));
                    break;
                case 1:

                    // In the two-slot list, slot 1 is the single flat back photo, not the first of
                    // three round ones.
                    if (getCount() == 2) {
                        takePictureIntent.putExtra("uri", "img_back_center.jpg");
                        takePictureIntent.putExtra("title", act.getString(R.string.titre_photo_produit_plat));
                    } else {
                        takePictureIntent.putExtra("uri", "img_back_left.jpg");
                        takePictureIntent.putExtra("title", act.getString(R.string.titre_photo_produit_rond_1));
                    }
                    takePictureIntent.putExtra("consigne", act.getString(R.string.consigne_photo_ingredient));
                    break;
                case 2:
                    takePictureIntent.putExtra("uri", "img_back_center.jpg");
                    takePictureIntent.putExtra("title", act.getString(R.string.titre_photo_produit_rond_2));
                    takePictureIntent.putExtra("consigne", act.getString(R.string.consigne_photo_ingredient));
                    break;
                case 3:
                    takePictureIntent.putExtra("uri", "img_back_right.jpg");
                    takePictureIntent.putExtra("title", act.getString(R.string.titre_photo_produit_rond_3));
                    takePictureIntent.putExtra("consigne", act.getString(R.string.consigne_photo_ingredient));
                    break;
            }

            takePictureIntent.putExtra("position", pPosition);

            // The result comes back to the activity under CameraActivity.REQUEST_CODE, together
            // with the slot index passed in the "position" extra.
            act.startActivityForResult(takePictureIntent, CameraActivity.REQUEST_CODE);

            // The spinner is hidden as soon as the launch is requested, not when the camera screen
            // returns.
            nombreImagesListener.setSpinnerDialog(false);
        }
    }

    /**
     * The file is decoded again here, and the popup opens only when that decode gives a bitmap.
     */
    private void seePicture(View pView, int position ) {
        int temp_position = (getCount() == 2) ? 0 : 1;

        String picturePath = returnImgPathBasedOnPositionInList(position, temp_position);
        if (picturePath != null && !picturePath.isEmpty()) {
            Bitmap lBitmap = BitmapFactory.decodeFile(picturePath);
            if (lBitmap != null) {
                new ImagePopup(act, lBitmap).show();
            }
        }
    }

    /**
     * Joins the app folder, the working directory and a slot file name; any position other than 0
     * to 3 returns null.
     */
    private String returnImgPathBasedOnPositionInList(int position, int temp_position ) {
        String path = null;
        switch(position) {
            case 0:
                path = FolderMng.getPath(act) + FolderMng.getWorkingDirectory() + "/img_front.jpg";
                break;
            case 1:
                if (temp_position == 0)
                    path = FolderMng.getPath(act) + FolderMng.getWorkingDirectory() + "/img_back_center.jpg";
                else
                    path = FolderMng.getPath(act) + FolderMng.getWorkingDirectory() + "/img_back_left.jpg";
                break;
            case 2:
                path = FolderMng.getPath(act) + FolderMng.getWorkingDirectory() + "/img_back_center.jpg";
                break;
            case 3:
                path = FolderMng.getPath(act) + FolderMng.getWorkingDirectory() + "/img_back_right.jpg";
                break;
        }
        return path;
    }
}
