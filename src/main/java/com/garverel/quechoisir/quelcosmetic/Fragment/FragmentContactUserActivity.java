/*
 * Shows a general contact form with name, email and message fields, validates them and posts them
 * through SendMessagePOSTRequest. It then asks the host to return to the home fragment.
 * onViewCreated wires the send button, the root layout and the privacy text to onClick, which
 * dispatches on view id. The flow matches the manufacturer contact form, minus any product data.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Dialog.DialogRGPD;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.SendMessagePOSTRequest;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment affichage du formulaire de contact utilisateur
 */
public class FragmentContactUserActivity extends FragmentBase implements View.OnClickListener {

    public static FragmentContactUserActivity newInstance(){
        return new FragmentContactUserActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_user,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root layout is registered so that a tap on empty space falls to onClick's default
        // branch and closes the keyboard.
        view.findViewById(R.id.bt_contact_user_send).setOnClickListener(this);
        view.findViewById(R.id.rl_contact_user).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_rgpd)).setText(getString((CountryVersion.getWsVersion(getActivity()).equals("ufc"))?R.string.formulaire_contact_rgpd:R.string.formulaire_contact_rgpd_frc));
        view.findViewById(R.id.tv_rgpd).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.bt_contact_user_send :

                // prepare msg
                String name = ((TextView)getView().findViewById(R.id.et_contact_user_name)).getText().toString();
                // Checks stop at the first failing field, in name, email, message order. An empty
                // name with a bad email shows only error_name.
                if(name == null || name.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_name),2000,true);
                    return;
                }

                String mail = ((TextView)getView().findViewById(R.id.et_contact_user_email)).getText().toString();
                if (!Utilis.isMail(mail)){
                    mCallback.setBandeau(getString(R.string.error_email_format),2000,true);
                    return;
                }

                String message = ((TextView)getView().findViewById(R.id.et_contact_user_message)).getText().toString();
                if(message == null || message.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_msg),2000,true);
                    return;
                }

                // The type CONTACT_UTILISATEUR and the plateform entry set this message apart from
                // the manufacturer form. The key plateform is sent exactly as spelled.
                Map<String,String> param = new HashMap<>();
                param.put(getString(R.string.param_version), CountryVersion.getWsVersion(getActivity()));
                param.put("type","CONTACT_UTILISATEUR");
                param.put("plateform","ANDROID");
                param.put("name",name);
                param.put("email",mail);
                param.put("message",message);

                // send msg
                SendMessagePOSTRequest.sendPostRequest(getActivity(),getString(R.string.contact_quechoisir),param);

                // go back home
                if (getFragmentManager() != null){
                    // Navigation runs only while a fragment manager is present; sendPostRequest
                    // has already been called either way.
                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                }

                break;

            case R.id.tv_rgpd :

                // The dialog is built with the host activity and not stored.
                new DialogRGPD(getActivity());

                break;
            default:

                // Hides the soft keyboard using the root view's window token.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
        }
    }
}
