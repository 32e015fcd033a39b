/*
 * Manufacturer login form for the product passed through the arguments. The login and password
 * fields are prefilled from "PREFS". The connexion button saves the login, drops the saved
 * password and, when a network is available, runs TPostLogin with the current field values. The
 * FragmentCallback passed to TPostLogin receives the result: on success it opens
 * FragmentAddProductStep1 with the credentials and the product's EAN, and on failure it shows a
 * login error for 2000 ms. The contact link opens FragmentContactFabricantActivity for the same
 * product.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TPostLogin;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;

public class FragmentLoginFabricants extends FragmentBase implements View.OnClickListener{

    /**
     * Implemented inline in onClick so TPostLogin can report success or failure back to this
     * fragment.
     */
    public interface FragmentCallback {
        void onTaskDone(boolean success);
    }

    SharedPreferences sharedPreferences;

    /**
     * Holds the last task started, and a new tap replaces it.
     */
    TPostLogin tPostLogin;
    CProduit produit;

    EditText etLogin;
    EditText etPassword;

    public FragmentLoginFabricants(){        }

    public static FragmentLoginFabricants newInstance(CProduit produit) {

        FragmentLoginFabricants fragment = new FragmentLoginFabricants();
        Bundle args = new Bundle();
        args.putSerializable("produit", produit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product's ean is used on login success and the whole object is passed to the contact
        // screen.
        produit = (CProduit) getArguments().getSerializable("produit");

        sharedPreferences = getActivity().getSharedPreferences("PREFS",Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_fabricants, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.bt_connexion).setOnClickListener(this);
        view.findViewById(R.id.tv_contact).setOnClickListener(this);

        etLogin = view.findViewById(R.id.et_login);
        etPassword = view.findViewById(R.id.et_password);

        etLogin.setText(sharedPreferences.getString("LoginFab", ""));
        // In this file "PasswordFab" is only ever removed, so after a connexion tap this prefill
        // yields the empty default.
        etPassword.setText(sharedPreferences.getString("PasswordFab", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_connexion:

                // The login is saved and the stored password dropped before the network check, so
                // this happens even when offline.
                sharedPreferences.edit().putString("LoginFab", etLogin.getText().toString()).remove("PasswordFab").apply();

                if(ConnectivityMng.isNetworkAvailable(getActivity())) {

                    // The task gets the text at tap time, but the callback reads the fields again
                    // when it fires, so an edit made in between is what gets passed on.
                    tPostLogin = new TPostLogin(getActivity(), etLogin.getText().toString(), etPassword.getText().toString(), new FragmentLoginFabricants.FragmentCallback() {
                        @Override
                        public void onTaskDone(boolean success) {
                            if (success) {
                                // FragmentAddProductStep1 receives login, password and EAN in that
                                // order.
                                mCallback.changeFragment(FragmentAddProductStep1.newInstance(etLogin.getText().toString(), etPassword.getText().toString(), produit.ean));
                            } else {
                                mCallback.setBandeau(getString(R.string.msg_error_login), 2000, true);
                            }
                        }
                    });
                    // The result comes back only through onTaskDone; nothing here waits for it.
                    tPostLogin.execute();
                }
                else{
                    mCallback.setBandeau(getString(R.string.msg_error_offline), 2000, true);
                }
                break;
            case R.id.tv_contact:
                // Needs no network check here and passes the full product object rather than just
                // its EAN.
                mCallback.changeFragment(FragmentContactFabricantActivity.newInstance(produit));
                break;
        }
    }
}
