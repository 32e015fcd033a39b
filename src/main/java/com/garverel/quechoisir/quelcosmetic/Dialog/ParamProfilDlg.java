/*
 * Shows a full-screen dialog where the user picks which of four profiles (baby, pregnant, kids,
 * adult) apply and whether allergens are flagged, and saves each choice as a boolean in the
 * "PROFIL_PREF" preferences. Building the object does all the work. It inflates the layout,
 * registers itself as click listener on every control, resets every choice to checked and saved
 * true, and then shows the dialog. Clicks are routed by view id in onClick and written straight to
 * preferences. The next button marks the first start as done in the "WELCOME" preferences and
 * closes the dialog.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garverel.quechoisir.quelcosmetic.R;

public class ParamProfilDlg implements View.OnClickListener {

    Context context;
    Dialog dialog;
    /**
     * Opened once in the constructor; every profile and allergen flag below is written into this
     * store.
     */
    SharedPreferences sharedPreferences;

    SwitchCompat swAllergenes;
    TextView tvAllergen;
    TextView tvDescBaby;
    TextView tvDescPregnant;
    TextView tvDescKids;
    TextView tvDescAdult;
    ImageView ivProfilBaby;
    ImageView ivProfilPregnant;
    ImageView ivProfilKids;
    ImageView ivProfilAdult;
    CheckBox cbProfilBaby;
    CheckBox cbProfilPregnant;
    CheckBox cbProfilKids;
    CheckBox cbProfilAdult;

    //Constructor
    public ParamProfilDlg (Context context)
    {
        this.context = context;

        //init dialog view
        dialog = new Dialog(this.context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_param_profil);

        // getWindow can return null, so the styling below is applied only when a window exists.
        if (dialog.getWindow() != null){

            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With this set, the back key and touches outside do not close the dialog, so it
            // closes only through the next button path. It is set only when a window exists.
            dialog.setCancelable(false);

            //size
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every other window setting, so only width
            // and height change.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }

        //shared preference
        sharedPreferences = this.context.getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);

        //controls components
        swAllergenes = dialog.findViewById(R.id.sw_activate_profil_allergen);
        // Every control passes its clicks to onClick below, which tells them apart by view id.
        swAllergenes.setOnClickListener(this);
        tvAllergen = dialog.findViewById(R.id.tv_activate_profil_allergen);
        tvAllergen.setOnClickListener(this);

        tvDescBaby = dialog.findViewById(R.id.tv_title_baby);
        tvDescBaby.setOnClickListener(this);
        tvDescPregnant = dialog.findViewById(R.id.tv_title_pregnant);
        tvDescPregnant.setOnClickListener(this);
        tvDescKids = dialog.findViewById(R.id.tv_title_kids);
        tvDescKids.setOnClickListener(this);
        tvDescAdult = dialog.findViewById(R.id.tv_title_adult);
        tvDescAdult.setOnClickListener(this);

        ivProfilBaby = dialog.findViewById(R.id.iv_activate_profil_baby);
        ivProfilBaby.setOnClickListener(this);
        ivProfilPregnant = dialog.findViewById(R.id.iv_activate_profil_pregnant);
        ivProfilPregnant.setOnClickListener(this);
        ivProfilKids = dialog.findViewById(R.id.iv_activate_profil_kids);
        ivProfilKids.setOnClickListener(this);
        ivProfilAdult = dialog.findViewById(R.id.iv_activate_profil_adult);
        ivProfilAdult.setOnClickListener(this);

        cbProfilBaby = dialog.findViewById(R.id.cb_activate_profil_baby);
        cbProfilBaby.setOnClickListener(this);
        cbProfilPregnant = dialog.findViewById(R.id.cb_activate_profil_pregnant);
        cbProfilPregnant.setOnClickListener(this);
        cbProfilKids = dialog.findViewById(R.id.cb_activate_profil_kids);
        cbProfilKids.setOnClickListener(this);
        cbProfilAdult = dialog.findViewById(R.id.cb_activate_profil_adult);
        cbProfilAdult.setOnClickListener(this);

        // The next button is found by id only and is not kept in a field.
        dialog.findViewById(R.id.bt_dialog_next).setOnClickListener(this);

        // The order matters: initView checks every box and saves true, and profilSwitched then
        // writes the four profile keys again from those same checked boxes. show runs last, so the
        // preferences are already set when the dialog appears.
        initView();

        profilSwitched();

        show();

    }

    private void show(){ dialog.show();}

    /**
     * Closing also records that the first start is over, so other code reading "WELCOME" can skip
     * this step next time.
     */
    private void dismiss(){

        //Change le 1er démarrage en faux
        SharedPreferences prefs = context.getSharedPreferences("WELCOME", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("FIRST_UPDATE", false).apply();

        // The guard skips dismissing when the dialog is missing or no longer on screen.
        if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
    }

    /**
     * Any stored choices are ignored here: each time the dialog is built, all four profiles and
     * the allergen switch start checked and are saved as true.
     */
    public void initView(){

        //dialog screen
        cbProfilBaby.setChecked(true);
        cbProfilPregnant.setChecked(true);
        cbProfilKids.setChecked(true);
        cbProfilAdult.setChecked(true);
        swAllergenes.setChecked(true);

        //update preference
        setPreference(sharedPreferences, "PREF_BABY", true);
        setPreference(sharedPreferences, "PREF_PREGNANT", true);
        setPreference(sharedPreferences, "PREF_KIDS", true);
        setPreference(sharedPreferences, "PREF_ADULT", true);
        setPreference(sharedPreferences, "PREF_ALLERGEN", true);
    }

    /**
     * Copies only the four profile checkboxes into preferences. The allergen switch is not
     * included.
     */
    public void profilSwitched(){

        setPreference(sharedPreferences, "PREF_BABY",cbProfilBaby.isChecked());
        setPreference(sharedPreferences, "PREF_PREGNANT",cbProfilPregnant.isChecked());
        setPreference(sharedPreferences, "PREF_KIDS",cbProfilKids.isChecked());
        setPreference(sharedPreferences, "PREF_ADULT",cbProfilAdult.isChecked());
    }

    @Override
    public void onClick(View vue){

        switch (vue.getId())
        {
            // A switch or checkbox has already flipped its own state before this listener runs, so
            // isChecked gives the new value. For example, turning the switch off saves
            // PREF_ALLERGEN as false.
            case R.id.sw_activate_profil_allergen:
            {
                setPreference(sharedPreferences, "PREF_ALLERGEN",swAllergenes.isChecked());
                break;
            }
            // The label is not a toggle, so the switch is flipped here by hand. If the switch is
            // on, a click on the label turns it off and saves false.
            case R.id.tv_activate_profil_allergen:
            {
                swAllergenes.setChecked(!swAllergenes.isChecked());
                setPreference(sharedPreferences, "PREF_ALLERGEN",swAllergenes.isChecked());
                break;
            }
            case R.id.cb_activate_profil_baby:
            {
                // A disabled checkbox is saved as false even when it is checked. An enabled,
                // checked box saves true.
                setPreference(sharedPreferences, "PREF_BABY",cbProfilBaby.isEnabled() && cbProfilBaby.isChecked());
                break;
            }
            case R.id.iv_activate_profil_baby:
            {
                // The image and the title flip the checkbox only while it is enabled. On a
                // disabled profile the click does nothing and the stored value stays as it was.
                if(cbProfilBaby.isEnabled()) {

                    cbProfilBaby.setChecked(!cbProfilBaby.isChecked());
                    setPreference(sharedPreferences, "PREF_BABY", cbProfilBaby.isEnabled() && cbProfilBaby.isChecked());
                }
                break;
            }
            case R.id.tv_title_baby:
            {
                if(cbProfilBaby.isEnabled()){

                    cbProfilBaby.setChecked(!cbProfilBaby.isChecked());
                    setPreference(sharedPreferences, "PREF_BABY",cbProfilBaby.isChecked());
                }
                break;
            }
            // The pregnant, kids and adult controls follow the same three paths as baby: a
            // checkbox saves its own new state, and the image or title flips an enabled checkbox
            // and then saves it.
            case R.id.cb_activate_profil_pregnant:
            {
                setPreference(sharedPreferences, "PREF_PREGNANT",cbProfilPregnant.isChecked());
                break;
            }
            case R.id.iv_activate_profil_pregnant:
            {
                if(cbProfilPregnant.isEnabled()) {

                    cbProfilPregnant.setChecked(!cbProfilPregnant.isChecked());
                    setPreference(sharedPreferences, "PREF_PREGNANT",cbProfilPregnant.isChecked());
                }
                break;
            }
            case R.id.tv_title_pregnant:
            {
                if(cbProfilPregnant.isEnabled()){

                    cbProfilPregnant.setChecked(!cbProfilPregnant.isChecked());
                    setPreference(sharedPreferences, "PREF_PREGNANT",cbProfilPregnant.isChecked());
                }
                break;
            }
            case R.id.cb_activate_profil_kids:
            {
                setPreference(sharedPreferences, "PREF_KIDS",cbProfilKids.isChecked());
                break;
            }
            case R.id.iv_activate_profil_kids:
            {
                if(cbProfilKids.isEnabled()) {

                    cbProfilKids.setChecked(!cbProfilKids.isChecked());
                    setPreference(sharedPreferences, "PREF_KIDS",cbProfilKids.isChecked());
                }
                break;
            }
            case R.id.tv_title_kids:
            {
                if(cbProfilKids.isEnabled()){

                    cbProfilKids.setChecked(!cbProfilKids.isChecked());
                    setPreference(sharedPreferences, "PREF_KIDS",cbProfilKids.isChecked());
                }
                break;
            }
            case R.id.cb_activate_profil_adult:
            {
                setPreference(sharedPreferences, "PREF_ADULT",cbProfilAdult.isChecked());
                break;
            }
            case R.id.iv_activate_profil_adult:
            {
                if(cbProfilAdult.isEnabled()) {

                    cbProfilAdult.setChecked(!cbProfilAdult.isChecked());
                    setPreference(sharedPreferences, "PREF_ADULT",cbProfilAdult.isChecked());
                }
                break;
            }
            case R.id.tv_title_adult:
            {
                if(cbProfilAdult.isEnabled()){

                    cbProfilAdult.setChecked(!cbProfilAdult.isChecked());
                    setPreference(sharedPreferences, "PREF_ADULT",cbProfilAdult.isChecked());
                }
                break;
            }
            case R.id.bt_dialog_next:
            {
                // This is the only click that leaves the dialog. Nothing is saved here, because
                // every choice was already stored when it changed.
                this.dismiss();
                break;
            }
        }
    }

    //Set value in preference
    public void setPreference(SharedPreferences sp, String KEY,boolean value)
    {
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // call returns without waiting for the disk write. It writes to whatever store is passed
        // in, not necessarily the field.
        sp.edit().putBoolean(KEY,value).apply();
    }

    //get value in preference
    public boolean getPreference(SharedPreferences sp, String KEY,boolean  DefValue) {
        // A key that was never written gives false whatever DefValue is. For example, a missing
        // "PREF_BABY" with DefValue true returns false, and a stored true returns true.
        return sp.contains(KEY) && sp.getBoolean(KEY,DefValue);
    }
}
