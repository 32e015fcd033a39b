/*
 * Keeps each screen's own state in its arguments Bundle rather than in the instance state.
 * onAttach makes sure arguments exist, onSaveInstanceState and onDestroyView write onSaveState's
 * output under SAVED_STATE_KEY, and onActivityCreated hands that Bundle back to onRestoreState. A
 * subclass overrides only those two hooks. The host activity must implement
 * OnFragmentInteractionListener, or the cast in onAttach throws ClassCastException.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen shown in MainActivity's frame_layout: gives the host as mCallback, the
 * default back navigation, and a state kept in the fragment's arguments across view rebuilds
 * (onSaveState / onRestoreState).
 */
public class FragmentBase extends Fragment {

    private static final String SAVED_STATE_KEY = "internalSavedViewState";

    protected OnFragmentInteractionListener mCallback;

    public FragmentBase() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (OnFragmentInteractionListener) activity;
        // Gives saveStateToArguments a Bundle to write into when the fragment was created without
        // arguments.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle saved = getArguments() == null ? null : getArguments().getBundle(SAVED_STATE_KEY);
        if (saved != null) {
            onRestoreState(saved);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    private void saveStateToArguments() {
        // With no view or no arguments the call returns early, and any state stored earlier under
        // SAVED_STATE_KEY stays as it is.
        if (getView() == null || getArguments() == null) {
            return;
        }
        Bundle state = new Bundle();
        onSaveState(state);
        getArguments().putBundle(SAVED_STATE_KEY, state);
    }

    /**
     * Back with an empty back list: home.
     */
    public void goToPreviousScreen() {
        mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    public interface OnFragmentInteractionListener {
        /**
         * A field declared in an interface is implicitly public static final, so this is one list
         * shared by every implementer, not one per host.
         */
        List<Fragment> listFragment = new ArrayList<>();

        void changeFragment(Fragment fragment, boolean addToBack);

        void changeFragment(Fragment fragment);

        void changeFragment(boolean clearList, Fragment fragment);

        void setBandeauWithAction(String msg, String action, View.OnClickListener listener);

        void setBandeau(String msg, int tempMilli, boolean isError);
    }
}
