/*
 * Shows a full-screen profile dialog whose switches are stored as booleans in the private
 * preferences file PROFIL_PREF. It has a master switch (PREF_PERSO), four category switches
 * (PREF_BABY, PREF_PREGNANT, PREF_KIDS, PREF_ADULT) and an allergen switch (PREF_ALLERGEN).
 * onViewCreated binds the views, then initView loads the stored values, profilSwitched enables or
 * greys the category rows from the master switch, and setEnabled tints the category thumbs. Clicks
 * on a category's icon, title or switch all go through onClick to the matching setter, which
 * updates the boolean field, the switch and the preference together. Each stored category
 * preference is the kept flag ANDed with whether its switch is enabled, and onPause turns an
 * all-false set back to all true.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garverel.quechoisir.quelcosmetic.R;

public class ProfilDlg extends DialogFragment implements View.OnClickListener {

    Context ctxt;
    SwitchCompat cbProfilBaby, cbProfilPregnant, cbProfilKids, cbProfilAdult;
    ImageView ivProfilBaby, ivProfilPregnant, ivProfilKids, ivProfilAdult;
    /**
     * User choice for each category, kept even while the master switch is off; these fields, not
     * the switches' own state, decide what a click toggles to and what profilSwitched writes back.
     */
    boolean babyCheck, enceinteCheck, adoCheck, adulteCheck;
    TextView tvProfilPerso, tvAllergen;
    TextView tvDescBaby, tvDescPregnant, tvDescKids, tvDescAdult;
    SwitchCompat swProfilPerso, swAllergenes;
    /**
     * Assigned in onViewCreated; every setter and getter below dereferences it, so none of them
     * may run before the view has been created.
     */
    SharedPreferences sharedPreferences;

    public ProfilDlg(Context ctxt) {
        this.ctxt = ctxt;
    }

    // Used by the framework to re-create the dialog after a rotation or a restore.
    public ProfilDlg() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is built, which is why it is done in
        // onCreate rather than later in the lifecycle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permet de redimensionner le dialog en plein écran
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and the window can be
        // null as well, so both are checked before resizing.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to container, because the fragment machinery
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profil, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // On ferme le dialog avec la croix
        v.findViewById(R.id.iv_fragment_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Opens the activity's private preferences file, so the values outlive this dialog
        // instance; getActivity() is non-null here because the view is being created for an
        // attached fragment.
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);

        swAllergenes = v.findViewById(R.id.sw_activate_profil_allergen);
        swAllergenes.setOnClickListener(this);
        tvProfilPerso = v.findViewById(R.id.tv_activate_profil);
        tvProfilPerso.setOnClickListener(this);
        swProfilPerso = v.findViewById(R.id.sw_activate_profil);
        swProfilPerso.setVisibility(View.VISIBLE);
        tvAllergen = v.findViewById(R.id.tv_activate_profil_allergen);
        tvAllergen.setOnClickListener(this);
        tvDescBaby = v.findViewById(R.id.tv_title_baby);
        tvDescBaby.setOnClickListener(this);
        tvDescPregnant = v.findViewById(R.id.tv_title_pregnant);
        tvDescPregnant.setOnClickListener(this);
        tvDescKids = v.findViewById(R.id.tv_title_kids);
        tvDescKids.setOnClickListener(this);
        tvDescAdult = v.findViewById(R.id.tv_title_adult);
        tvDescAdult.setOnClickListener(this);
        ivProfilBaby = v.findViewById(R.id.iv_activate_profil_baby);
        ivProfilBaby.setOnClickListener(this);
        ivProfilPregnant = v.findViewById(R.id.iv_activate_profil_pregnant);
        ivProfilPregnant.setOnClickListener(this);
        ivProfilKids = v.findViewById(R.id.iv_activate_profil_kids);
        ivProfilKids.setOnClickListener(this);
        ivProfilAdult = v.findViewById(R.id.iv_activate_profil_adult);
        ivProfilAdult.setOnClickListener(this);
        cbProfilBaby = v.findViewById(R.id.cb_activate_profil_baby);
        cbProfilBaby.setOnClickListener(this);
        cbProfilPregnant = v.findViewById(R.id.cb_activate_profil_pregnant);
        cbProfilPregnant.setOnClickListener(this);
        cbProfilKids = v.findViewById(R.id.cb_activate_profil_kids);
        cbProfilKids.setOnClickListener(this);
        cbProfilAdult = v.findViewById(R.id.cb_activate_profil_adult);
        cbProfilAdult.setOnClickListener(this);

        // Order matters: initView loads the saved flags first, profilSwitched then enables or
        // disables the category switches from the loaded master switch and rewrites the four
        // category preferences, and setEnabled last tints the thumbs from both.
        initView();

        profilSwitched();

        setEnabled(swProfilPerso.isChecked());
    }

    /**
     * Loads every stored value, with false for missing keys. Each category setter also writes its
     * preference back as flag AND switch-enabled, using whatever enabled state the layout gave the
     * switch; profilSwitched corrects that right after.
     */
    public void initView() {
        this.swProfilPerso.setChecked(getPreference(this.sharedPreferences, "PREF_PERSO"));
        setBabyCheck(getPreference(this.sharedPreferences, "PREF_BABY"));
        setEnceinteCheck(getPreference(this.sharedPreferences, "PREF_PREGNANT"));
        setAdoCheck(getPreference(this.sharedPreferences, "PREF_KIDS"));
        setAdulteCheck(getPreference(this.sharedPreferences, "PREF_ADULT"));
        this.swAllergenes.setChecked(getPreference(this.sharedPreferences, "PREF_ALLERGEN"));
    }

    /**
     * Applies the master switch to the four categories. Example: master off with babyCheck true
     * disables the baby switch and stores PREF_BABY false, but babyCheck stays true, so turning
     * the master back on stores PREF_BABY true again. Icons get the primary colour when on and
     * light grey (#d3d3d3) when off; titles go from grey (#808080) to light grey.
     */
    public void profilSwitched(){
        boolean isChecked = swProfilPerso.isChecked();
        cbProfilBaby.setEnabled(isChecked);
        cbProfilPregnant.setEnabled(isChecked);
        cbProfilKids.setEnabled(isChecked);
        cbProfilAdult.setEnabled(isChecked);
        setPreference(this.sharedPreferences, "PREF_BABY", (cbProfilBaby.isEnabled() && babyCheck));
        setPreference(this.sharedPreferences, "PREF_PREGNANT", (cbProfilPregnant.isEnabled() && enceinteCheck));
        setPreference(this.sharedPreferences, "PREF_KIDS", (cbProfilKids.isEnabled() && adoCheck));
        setPreference(this.sharedPreferences, "PREF_ADULT", (cbProfilAdult.isEnabled() && adulteCheck));
        ivProfilBaby.setColorFilter(isChecked ? getActivity().getResources().getColor(R.color.colorPrimaryGeneral) : Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
        ivProfilPregnant.setColorFilter(isChecked ? getActivity().getResources().getColor(R.color.colorPrimaryGeneral) : Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
        ivProfilKids.setColorFilter(isChecked ? getActivity().getResources().getColor(R.color.colorPrimaryGeneral) : Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
        ivProfilAdult.setColorFilter(isChecked ? getActivity().getResources().getColor(R.color.colorPrimaryGeneral) : Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
        this.tvDescBaby.setTextColor(isChecked ? Color.parseColor("#808080") : Color.parseColor("#d3d3d3"));
        this.tvDescPregnant.setTextColor(isChecked ? Color.parseColor("#808080") : Color.parseColor("#d3d3d3"));
        this.tvDescKids.setTextColor(isChecked ? Color.parseColor("#808080") : Color.parseColor("#d3d3d3"));
        this.tvDescAdult.setTextColor(isChecked ? Color.parseColor("#808080") : Color.parseColor("#d3d3d3"));
    }

    /**
     * Same shape as the other three category setters: store the flag, sync the switch and its
     * thumb tint through setCheck, then persist the flag only if the switch is enabled, so a
     * disabled category is saved as false.
     */
    public void setBabyCheck(boolean check) {
        this.babyCheck = check;
        setCheck(this.cbProfilBaby, this.babyCheck);
        setPreference(this.sharedPreferences, "PREF_BABY", (cbProfilBaby.isEnabled() && this.babyCheck));
    }

    public void setEnceinteCheck(boolean check) {
        this.enceinteCheck = check;
        setCheck(this.cbProfilPregnant, this.enceinteCheck);
        setPreference(this.sharedPreferences, "PREF_PREGNANT", (cbProfilPregnant.isEnabled() && this.enceinteCheck));

    }

    public void setAdoCheck(boolean check) {
        this.adoCheck = check;
        setCheck(this.cbProfilKids, this.adoCheck);
        setPreference(this.sharedPreferences, "PREF_KIDS", (cbProfilKids.isEnabled() && this.adoCheck));
    }

    public void setAdulteCheck(boolean check) {
        this.adulteCheck = check;
        setCheck(this.cbProfilAdult, this.adulteCheck);
        setPreference(this.sharedPreferences, "PREF_ADULT", (cbProfilAdult.isEnabled() && this.adulteCheck));
    }

    /**
     * Tints a category thumb with the primary colour only when the master switch is on and that
     * category is checked; every other combination gets light grey. Called once, after
     * profilSwitched.
     */
    public void setEnabled(boolean enabled) {
        if (enabled && babyCheck)
            cbProfilBaby.getThumbDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral), PorterDuff.Mode.MULTIPLY);
        else
            cbProfilBaby.getThumbDrawable().setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);

        if (enabled && enceinteCheck)
            cbProfilPregnant.getThumbDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral), PorterDuff.Mode.MULTIPLY);
        else
            cbProfilPregnant.getThumbDrawable().setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);

        if (enabled && adoCheck)
            cbProfilKids.getThumbDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral), PorterDuff.Mode.MULTIPLY);
        else
            cbProfilKids.getThumbDrawable().setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);

        if (enabled && adulteCheck)
            cbProfilAdult.getThumbDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral), PorterDuff.Mode.MULTIPLY);
        else
            cbProfilAdult.getThumbDrawable().setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sets the switch and tints its thumb to match.
     */
    public void setCheck(SwitchCompat profilSwitch, boolean check) {
        // Checked state and thumb tint change together, so the thumb colour follows the value
        // passed in rather than the switch's previous state.
        if (check) {
            profilSwitch.setChecked(true);
            profilSwitch.getThumbDrawable().setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral), PorterDuff.Mode.MULTIPLY);
        } else {
            profilSwitch.setChecked(false);
            profilSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setPreference(SharedPreferences mSharedPreferences, String param, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getPreference already sees the new value.
        mSharedPreferences.edit()
                .putBoolean(param, value)
                .apply();
    }

    public boolean getPreference(SharedPreferences pref, String tag) {
        // A missing key and a stored false both give false, so with no saved preferences the
        // dialog opens with every switch off.
        if (pref.contains(tag)) {
            return pref.getBoolean(tag, false);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The icon, title and switch of a category share one case, so tapping any of them toggles
        // the same flag; nothing happens while that category is disabled by the master switch.
        switch (view.getId()) {
            case R.id.iv_activate_profil_baby:
            case R.id.tv_title_baby:
            // A click on the switch itself has already toggled it; setBabyCheck then sets it from
            // !babyCheck, which lands on the same value and keeps field, switch and preference in
            // step.
            case R.id.cb_activate_profil_baby:
                if(cbProfilBaby.isEnabled()) setBabyCheck(!this.babyCheck);
                break;
            case R.id.iv_activate_profil_pregnant:
            case R.id.tv_title_pregnant:
            case R.id.cb_activate_profil_pregnant:
                if(cbProfilPregnant.isEnabled()) setEnceinteCheck(!this.enceinteCheck);
                break;
            case R.id.iv_activate_profil_kids:
            case R.id.tv_title_kids:
            case R.id.cb_activate_profil_kids:
                if(cbProfilKids.isEnabled()) setAdoCheck(!this.adoCheck);
                break;
            case R.id.iv_activate_profil_adult:
            case R.id.tv_title_adult:
            case R.id.cb_activate_profil_adult:
                if(cbProfilAdult.isEnabled()) setAdulteCheck(!this.adulteCheck);
                break;
            // The switch has toggled itself before the listener runs, so its current state is
            // simply saved.
            case R.id.sw_activate_profil_allergen:
                setPreference(this.sharedPreferences, "PREF_ALLERGEN", this.swAllergenes.isChecked());
                break;
            // The title does not toggle anything by itself, so the switch is flipped by hand
            // before its state is saved.
            case R.id.tv_activate_profil_allergen:
                this.swAllergenes.setChecked(!this.swAllergenes.isChecked());
                setPreference(this.sharedPreferences, "PREF_ALLERGEN", this.swAllergenes.isChecked());
                break;
            // The master row is toggled from its title; profilSwitched then re-enables or disables
            // the categories and rewrites their preferences from the kept flags.
            case R.id.tv_activate_profil:
                this.swProfilPerso.setChecked(!this.swProfilPerso.isChecked());
                setPreference(this.sharedPreferences, "PREF_PERSO", this.swProfilPerso.isChecked());
                profilSwitched();
                break;
        }
    }

    /**
     * Runs on every pause, closing included. Only the stored values are tested and rewritten, so
     * the fields and switches of this instance keep their state; the four category preferences are
     * never left all false after a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // si toutes les cases sont décochées, on réinitialise à TRUE les quatres cases
        if((!getPreference(this.sharedPreferences, "PREF_BABY")
                && !getPreference(this.sharedPreferences, "PREF_PREGNANT")
                && !getPreference(this.sharedPreferences, "PREF_KIDS")
                && !getPreference(this.sharedPreferences, "PREF_ADULT"))){
            setPreference(this.sharedPreferences, "PREF_BABY", true);
            setPreference(this.sharedPreferences, "PREF_PREGNANT", true);
            setPreference(this.sharedPreferences, "PREF_KIDS", true);
            setPreference(this.sharedPreferences, "PREF_ADULT", true);
        }
    }
}
