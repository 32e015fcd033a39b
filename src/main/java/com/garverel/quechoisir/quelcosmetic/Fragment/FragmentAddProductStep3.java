/*
 * Third step of adding a product: it lists the photos to take, two for a flat product (type 0) and
 * four for a round one. It receives each camera result, shows a thumbnail, and enables the finish
 * button once the working folder holds the expected number of images. On finish it writes an XML
 * request with the type, EAN, device serial and service version, and uploads the folder on a
 * background thread. It then moves FolderMng to a new working directory, may subscribe to a
 * notification topic, and navigates by service version. Each row position maps to a fixed file
 * name, which display, deletion and counting all share.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.garverel.quechoisir.quelcosmetic.Adapter.ListAddPictureStep3Adapter;
import com.garverel.quechoisir.quelcosmetic.Camera.CameraActivity;
import com.garverel.quechoisir.quelcosmetic.Dialog.SpinnerDialog;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.DeviceInfoMng;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.UploaderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.garverel.quechoisir.quelcosmetic.Tools.XmlWriterReaderRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class FragmentAddProductStep3 extends FragmentBase implements View.OnClickListener, ListAddPictureStep3Adapter.ListAddPictureStep3Listener {

    /**
     * Static and set by newInstance, so all instances share these values. typeProduit decides the
     * row count, the file names and the number of photos needed to finish.
     */
    static String codeEAN;
    static int typeProduit;
    static String mail = "";
    static String password = "";

    /**
     * Created in onViewCreated. It is shown or hidden through setSpinnerDialog and dismissed when
     * a camera result arrives.
     */
    SpinnerDialog spinnerDialog;

    int directoryIndex = 0;

    ListView actionListView;

    AnalyticsApplication application;


    public FragmentAddProductStep3() {
    }

    public static FragmentAddProductStep3 newInstance(String mail, String password, String codeEAN, int type) {
        FragmentAddProductStep3 fragment = new FragmentAddProductStep3();
        FragmentAddProductStep3.typeProduit = type;
        FragmentAddProductStep3.codeEAN = codeEAN;
        FragmentAddProductStep3.mail = mail;
        FragmentAddProductStep3.password = password;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getApplication() != null) {
            application = (AnalyticsApplication) getActivity().getApplication();
            if (application != null) {
                application.screenAjoutPhotosProduit();
            }
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_product_step3, container, false);

        view.findViewById(R.id.iv_new_product_step3_back).setOnClickListener(this);
        view.findViewById(R.id.bt_add_product_step3_add).setOnClickListener(this);
        view.findViewById(R.id.bt_add_product_step3_abort).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinnerDialog = new SpinnerDialog(getActivity());

        actionListView = view.findViewById(R.id.lv_add_product_step3);
        ListAddPictureStep3Adapter adapter;
        // Row titles must follow the order used by returnImgPathBasedOnPositionInList. Row 0 is
        // the front, followed by one back photo for a flat product, or by left, center and right
        // for a round one.
        if (typeProduit == 0) {
            adapter = new ListAddPictureStep3Adapter(getActivity()
                    , new String[]{getString(R.string.titre_photo_face_produit)
                    , getString(R.string.titre_photo_produit_plat)});
        } else {
            adapter = new ListAddPictureStep3Adapter(getActivity()
                    , new String[]{getString(R.string.titre_photo_face_produit)
                    , getString(R.string.titre_photo_produit_rond_1)
                    , getString(R.string.titre_photo_produit_rond_2)
                    , getString(R.string.titre_photo_produit_rond_3)});
        }
        adapter.setNombrePhotosListener(this);
        actionListView.setAdapter(adapter);
        Utilis.setListViewHeightBasedOnChildren(actionListView);
    }

    @Override
    public void onClick(View view) {
        if (getFragmentManager() != null) {
            switch (view.getId()) {
                case R.id.bt_add_product_step3_abort:
                    // Passes the base photo path to FolderMng.initDirectory before leaving. The
                    // back icon and goToPreviousScreen do the same, but finish does not.
                    FolderMng.initDirectory(FolderMng.getPath(getActivity()));
                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                    break;
                case R.id.iv_new_product_step3_back:
                    FolderMng.initDirectory(FolderMng.getPath(getActivity()));
                    mCallback.changeFragment(FragmentAddProductStep2.newInstance(mail, password, codeEAN), false);
                    break;
                case R.id.bt_add_product_step3_add:
                    // Captured as a final string before the working directory is advanced below,
                    // so the upload thread still reads the folder that holds these photos and the
                    // XML file.
                    final String path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/";

                    //Ecrit le fichier xml XmlWriterReaderRequest
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(UploaderMng.KEY_TYPE, String.valueOf(typeProduit));
                    parameters.put(UploaderMng.KEY_EAN, codeEAN);
                    parameters.put(UploaderMng.KEY_SERIAL_NUMBER, DeviceInfoMng.getDeviceSerialNumber());
                    parameters.put(getActivity().getResources().getString(R.string.param_version), CountryVersion.getWsVersion(getActivity()));

                    // The XML file is written synchronously into the photo folder before the
                    // upload thread is started.
                    XmlWriterReaderRequest.writeSimpleXmlRequest(path, UploaderMng.XML_FILENAME, parameters);

                    //Lance l'upload des photos
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // Checked when the thread runs, not when it is created. If the
                            // fragment has been detached by then, nothing is uploaded.
                            if(getActivity()!=null) {
                                UploaderMng.uploadFile(getActivity(), path, mail, password);
                            }
                        }
                    });
                    thread.start();
                    // Runs right after start, possibly before the upload has begun, which is why
                    // the path was fixed beforehand.
                    FolderMng.updateWorkingDirectory(getActivity());

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
                    // Subscribes only when the NOTIFICATIONS setting exists and is true; a missing
                    // key and false both skip it. The topic is the EAN prefixed with android-.
                    if(sharedPreferences.contains("NOTIFICATIONS")){
                        Boolean notifs = sharedPreferences.getBoolean("NOTIFICATIONS", false);
                        if(notifs){
                            FirebaseMessaging.getInstance().subscribeToTopic("android-" + codeEAN);
                        }
                    }

                    // The service version decides where to go. frc always goes home; ufc opens
                    // FragmentJeTenteMaChance for this EAN when connected and home otherwise; any
                    // other value leaves this screen in place.
                    switch (CountryVersion.getWsVersion(getActivity())) {
                        case "frc":
                            mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                            break;
                        case "ufc":
                            if (ConnectivityMng.isConnect(getActivity())) {
                                mCallback.changeFragment(true, FragmentJeTenteMaChance.newInstance(codeEAN));
                            } else {
                                mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismissed for every result, including cancelled or failed ones.
        spinnerDialog.dismiss();
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_OK) {
            // Row index sent back by the camera. A missing extra falls back to row 0, the front
            // photo.
            int position = data.getIntExtra("position", 0);
            String path = returnImgPathBasedOnPositionInList(position, typeProduit);
            Bitmap bitmap = null;
            if(path != null) {
                Log.d("UFC", "img non null:" + path);
                bitmap = BitmapFactory.decodeFile(path);
                Log.d("UFC", "et le bitmap?:" + (bitmap==null) ) ;
            }

            // A missing file, a position past 3, or a file that fails to decode all reset the row
            // to the placeholder image.
            if (bitmap == null) {
                ImageView imgView = actionListView.getChildAt(position).findViewById(R.id.im_add_product_item_add_picture);
                imgView.setImageResource(R.drawable.visuel_pasdephoto);
            } else {
                // scale down to a thumbnail for the list
                WindowManager wm = (WindowManager) getActivity()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dimension = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dimension);

                // Integer arithmetic: density is truncated first, so 2.75 counts as 2. For density
                // 2 and a 1200x1600 photo, width is 180 and height is 1600*90/1200 = 120, times 2
                // = 240, which keeps the aspect ratio.
                int width = 90 * (int) dimension.density;
                int height = bitmap.getHeight() * 90 / bitmap.getWidth() * (int) dimension.density;
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);


                ImageView imgView = actionListView.getChildAt(position).findViewById(R.id.im_add_product_item_add_picture);
                imgView.setPadding(0, 0, 0, 0);
                imgView.setBackgroundColor(Color.TRANSPARENT);
                imgView.setImageBitmap(bitmap);

                imgView = actionListView.getChildAt(position).findViewById(R.id.im_add_product_item_see_picture);
                // The see-picture icon appears only once a photo has been decoded for this row.
                imgView.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral));
                imgView.setVisibility(View.VISIBLE);
            }

            // Recounted after every successful camera result, whether or not a bitmap was decoded.
            updateUIButtonView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.LogUFC("onPause");
    }

    @Override
    public void goToPreviousScreen() {
        // Runs even when there is no fragment manager; only the navigation is guarded.
        FolderMng.initDirectory(FolderMng.getPath(getActivity()));
        if (getFragmentManager() != null) {
            mCallback.changeFragment(FragmentAddProductStep2.newInstance(mail, password, codeEAN), false);
        }
    }

    /**
     * Adapter callback for when a row's photo is removed. The file for that row is deleted, and
     * the finish button is recomputed from what remains in the folder.
     */
    @Override
    public void imgErased(int position) {
        FolderMng.deleteFile(returnImgPathBasedOnPositionInList(position, typeProduit));//delete img
        updateUIButtonView();//update UI of the "finish adding picture" button
    }

    @Override
    public void setSpinnerDialog(boolean visible) {
        if(visible && spinnerDialog != null){
            spinnerDialog.show(getString(R.string.loading_camera_activity_title));
        } else {
            if(spinnerDialog != null) {
                spinnerDialog.dismiss();
            }
        }
    }

    /**
     * Counts the files in the working directory rather than tracking rows, so the button reflects
     * what is on disk. It is enabled only at exactly 2 images for type 0 or exactly 4 for type 1.
     * For example, 3 images of a round product keep it disabled, and any other type keeps it
     * disabled too.
     */
    private void updateUIButtonView() {
        int numberOfImgAdded = FolderMng.numberOfImgInFolder(FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory());
        if (getView() != null) {
            Button button = getView().findViewById(R.id.bt_add_product_step3_add);
            if ((numberOfImgAdded == 2 && typeProduit == 0)
                    || numberOfImgAdded == 4 && typeProduit == 1) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    }

    /**
     * Maps a row to its file in the current working directory: 0 is img_front.jpg; 1 is
     * img_back_center.jpg for a flat product and img_back_left.jpg otherwise; 2 is
     * img_back_center.jpg; 3 is img_back_right.jpg; any other position gives null. The flat
     * product's second row and the round product's third row share one file name.
     */
    private String returnImgPathBasedOnPositionInList(int position, int typeProduit) {

        String path = null;

        switch (position) {
            case 0:
                path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/img_front.jpg";
                break;
            case 1:
                if (typeProduit == 0) {
                    path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/img_back_center.jpg";
                } else {
                    path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/img_back_left.jpg";
                }
                break;
            case 2:
                path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/img_back_center.jpg";
                break;
            case 3:
                path = FolderMng.getPath(getActivity()) + FolderMng.getWorkingDirectory() + "/img_back_right.jpg";
                break;
        }


        return path;
    }
}
