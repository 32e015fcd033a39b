/*
 * Lets the user pick which of four audience profiles (baby, pregnant, kids, adult) and an allergen
 * option are active, keeping each as a boolean in the private "PROFIL_PREF" preferences file.
 * onViewCreated binds every switch, title and icon to the single onClick handler. It then calls
 * initView to seed defaults and copy stored values onto the switches, and profilSwitched to write
 * the profile switches back. Each click flips or reads one switch, refuses to leave all four
 * profile switches off, and stores the result at once. onPause repeats the at-least-one-profile
 * rule on the stored values, restoring all four to true if none is set.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.garverel.quechoisir.quelcosmetic.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Acts as its own click listener, so all fourteen bound views route through the one switch on view
 * id in onClick.
 */
public class FragmentProfil extends FragmentBase implements View.OnClickListener {
    /**
     * Assigned in onViewCreated; every helper below reads and writes through it, so none of them
     * may run before the view is created.
     */
    SharedPreferences sharedPreferences;

    /**
     * The four profile switches are the state that isAllOff inspects; after every click at least
     * one of them must remain checked.
     */
    SwitchCompat swProfilBaby;
    SwitchCompat swProfilPregnant;
    SwitchCompat swProfilKids;
    SwitchCompat swProfilAdult;
    /**
     * Stored under PREF_ALLERGEN and exempt from the at-least-one rule that binds the four profile
     * switches.
     */
    SwitchCompat swAllergenes;

    ImageView ivProfilBaby, ivProfilPregnant, ivProfilKids, ivProfilAdult;
    TextView tvAllergen, tvDescBaby, tvDescPregnant, tvDescKids, tvDescAdult;

    /**
     * Takes no arguments; all state comes from the preferences file, not from a bundle.
     */
    public static FragmentProfil newInstance() {
        return new FragmentProfil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profil, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same private file is reopened on every view creation, so choices survive leaving and
        // returning to this screen.
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);

        // Every view is looked up and given this listener before initView runs, since initView and
        // onClick dereference these fields.
        swAllergenes = view.findViewById(R.id.sw_activate_profil_allergen);
        swAllergenes.setOnClickListener(this);

        tvAllergen = view.findViewById(R.id.tv_activate_profil_allergen);
        tvAllergen.setOnClickListener(this);

        tvDescBaby = view.findViewById(R.id.tv_title_baby);
        tvDescBaby.setOnClickListener(this);

        tvDescPregnant = view.findViewById(R.id.tv_title_pregnant);
        tvDescPregnant.setOnClickListener(this);

        tvDescKids = view.findViewById(R.id.tv_title_kids);
        tvDescKids.setOnClickListener(this);

        tvDescAdult = view.findViewById(R.id.tv_title_adult);
        tvDescAdult.setOnClickListener(this);

        ivProfilBaby = view.findViewById(R.id.iv_activate_profil_baby);
        ivProfilBaby.setOnClickListener(this);

        ivProfilPregnant = view.findViewById(R.id.iv_activate_profil_pregnant);
        ivProfilPregnant.setOnClickListener(this);

        ivProfilKids = view.findViewById(R.id.iv_activate_profil_kids);
        ivProfilKids.setOnClickListener(this);

        ivProfilAdult = view.findViewById(R.id.iv_activate_profil_adult);
        ivProfilAdult.setOnClickListener(this);

        swProfilBaby = view.findViewById(R.id.cb_activate_profil_baby);
        swProfilBaby.setOnClickListener(this);

        swProfilPregnant = view.findViewById(R.id.cb_activate_profil_pregnant);
        swProfilPregnant.setOnClickListener(this);

        swProfilKids = view.findViewById(R.id.cb_activate_profil_kids);
        swProfilKids.setOnClickListener(this);

        swProfilAdult = view.findViewById(R.id.cb_activate_profil_adult);
        swProfilAdult.setOnClickListener(this);

        // Order matters: initView must put stored values on the switches before profilSwitched
        // copies the switch states back. Otherwise profilSwitched would store whatever state the
        // switches had from the layout.
        initView();
        profilSwitched();
    }

    /**
     * A missing key reads as false, so on first launch all five read false and all five are set
     * true; an empty file thus gives every switch checked. If any one key is already true, the
     * stored values are used unchanged.
     */
    public void initView() {
        if (!getPreference(sharedPreferences, "PREF_BABY") &&
                !getPreference(sharedPreferences, "PREF_PREGNANT") &&
                !getPreference(sharedPreferences, "PREF_KIDS") &&
                !getPreference(sharedPreferences, "PREF_ADULT") &&
                !getPreference(sharedPreferences, "PREF_ALLERGEN")) {
            setPreference(sharedPreferences, "PREF_BABY", true);
            setPreference(sharedPreferences, "PREF_PREGNANT", true);
            setPreference(sharedPreferences, "PREF_KIDS", true);
            setPreference(sharedPreferences, "PREF_ADULT", true);
            setPreference(sharedPreferences, "PREF_ALLERGEN", true);
        }

        // These setChecked calls do not write back, because the switches only have click
        // listeners, which programmatic changes do not trigger.
        swProfilBaby.setChecked(getPreference(sharedPreferences, "PREF_BABY"));
        swProfilPregnant.setChecked(getPreference(sharedPreferences, "PREF_PREGNANT"));
        swProfilKids.setChecked(getPreference(sharedPreferences, "PREF_KIDS"));
        swProfilAdult.setChecked(getPreference(sharedPreferences, "PREF_ADULT"));
        swAllergenes.setChecked(getPreference(sharedPreferences, "PREF_ALLERGEN"));
    }

    /**
     * Writes the four profile switches' current states to their keys; the allergen key keeps
     * whatever initView left.
     */
    public void profilSwitched() {
        setPreference(sharedPreferences, "PREF_BABY", swProfilBaby.isChecked());
        setPreference(sharedPreferences, "PREF_PREGNANT", swProfilPregnant.isChecked());
        setPreference(sharedPreferences, "PREF_KIDS", swProfilKids.isChecked());
        setPreference(sharedPreferences, "PREF_ADULT", swProfilAdult.isChecked());
    }

    @Override
    public void onClick(View view) {
        // Each title and icon pair acts the same for its profile, and each profile switch has its
        // own case further down.
        switch (view.getId()) {
            // Titles do not toggle the switch themselves, so the handler flips it first. Example:
            // only baby is on and its title is tapped; the flip leaves all four off, isAllOff
            // returns true, baby is checked again, a snackbar explains, and PREF_BABY is stored as
            // true.
            case R.id.tv_title_baby:
                swProfilBaby.setChecked(!swProfilBaby.isChecked());

                if (isAllOff()) {
                    swProfilBaby.setChecked(true);

                    // getView may be null once the view is torn down; the switch is still
                    // restored, but no message is shown.
                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                // Stored only after the check, so the saved value is never the rejected all-off
                // state.
                setPreference(sharedPreferences, "PREF_BABY", swProfilBaby.isChecked());
                break;

            case R.id.tv_title_pregnant:
                swProfilPregnant.setChecked(!swProfilPregnant.isChecked());

                if (isAllOff()) {
                    swProfilPregnant.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_PREGNANT", swProfilPregnant.isChecked());
                break;

            case R.id.tv_title_kids:
                swProfilKids.setChecked(!swProfilKids.isChecked());

                if (isAllOff()) {
                    swProfilKids.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_KIDS", swProfilKids.isChecked());
                break;

            case R.id.tv_title_adult:
                swProfilAdult.setChecked(!swProfilAdult.isChecked());

                if (isAllOff()) {
                    swProfilAdult.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_ADULT", swProfilAdult.isChecked());
                break;

            // Icons behave exactly like the titles above, including the manual flip.
            case R.id.iv_activate_profil_baby:
                swProfilBaby.setChecked(!swProfilBaby.isChecked());

                if (isAllOff()) {
                    swProfilBaby.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_BABY", swProfilBaby.isChecked());
                break;

            case R.id.iv_activate_profil_pregnant:
                swProfilPregnant.setChecked(!swProfilPregnant.isChecked());

                if (isAllOff()) {
                    swProfilPregnant.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_PREGNANT", swProfilPregnant.isChecked());
                break;

            case R.id.iv_activate_profil_kids:
                swProfilKids.setChecked(!swProfilKids.isChecked());

                if (isAllOff()) {
                    swProfilKids.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_KIDS", swProfilKids.isChecked());
                break;

            case R.id.iv_activate_profil_adult:
                swProfilAdult.setChecked(!swProfilAdult.isChecked());

                if (isAllOff()) {
                    swProfilAdult.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_ADULT", swProfilAdult.isChecked());
                break;

            // The allergen title flips its switch with no minimum rule, so the allergen option can
            // be turned off freely.
            case R.id.tv_activate_profil_allergen:
                swAllergenes.setChecked(!swAllergenes.isChecked());
                setPreference(sharedPreferences, "PREF_ALLERGEN", swAllergenes.isChecked());
                break;

            // A tapped switch has already toggled itself before its click listener runs, so only
            // storing the new state is needed.
            case R.id.sw_activate_profil_allergen:
                setPreference(sharedPreferences, "PREF_ALLERGEN", swAllergenes.isChecked());
                break;

            // No manual flip here because the switch flipped itself; if that left all four off, it
            // is turned back on before being stored.
            case R.id.cb_activate_profil_baby:
                if (isAllOff()) {
                    swProfilBaby.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_BABY", swProfilBaby.isChecked());
                break;

            case R.id.cb_activate_profil_pregnant:
                if (isAllOff()) {
                    swProfilPregnant.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_PREGNANT", swProfilPregnant.isChecked());
                break;

            case R.id.cb_activate_profil_kids:
                if (isAllOff()) {
                    swProfilKids.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_KIDS", swProfilKids.isChecked());
                break;

            case R.id.cb_activate_profil_adult:
                if (isAllOff()) {
                    swProfilAdult.setChecked(true);

                    if (getView() != null) {
                        Snackbar.make(getView().findViewById(R.id.linear_layout), getString(R.string.min_profil_error), Snackbar.LENGTH_LONG).show();
                    }
                }

                setPreference(sharedPreferences, "PREF_ADULT", swProfilAdult.isChecked());
                break;

            default:
                break;
        }
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so
     * getPreference calls made right after see the new value.
     */
    public void setPreference(SharedPreferences sharedPreferences, String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false for a missing key as well as for a stored false, so absent and off are treated
     * alike.
     */
    public boolean getPreference(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.contains(key) && sharedPreferences.getBoolean(key, false);
    }

    /*
     * Si toutes les valeurs sont à false alors on renvoie TRUE
     */
    private boolean isAllOff() {
        // Reads the switches rather than the stored values, so it reflects a flip made just before
        // in onClick.
        return !swProfilAdult.isChecked() && !swProfilKids.isChecked() && !swProfilPregnant.isChecked() && !swProfilBaby.isChecked();
    }

    /**
     * Checks the stored values, not the switches: if all four profile keys read false or are
     * missing, all four are set true. The allergen key is neither checked nor changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!getPreference(sharedPreferences, "PREF_BABY") &&
                !getPreference(sharedPreferences, "PREF_PREGNANT") &&
                !getPreference(sharedPreferences, "PREF_KIDS") &&
                !getPreference(sharedPreferences, "PREF_ADULT")) {
            setPreference(sharedPreferences, "PREF_BABY", true);
            setPreference(sharedPreferences, "PREF_PREGNANT", true);
            setPreference(sharedPreferences, "PREF_KIDS", true);
            setPreference(sharedPreferences, "PREF_ADULT", true);
        }
    }
}
