/*
 * Lets the user submit an email address tied to the EAN given to newInstance. The EAN travels
 * through the fragment arguments. The email field is prefilled from the "EMAIL" key of the "PREF"
 * preferences. The valid button strips spaces, checks the address with Utilis.isMail, and posts
 * ean and email to the post_add_email URL through SendMessagePOSTRequest before returning to
 * FragmentHomeActivity. Cancel also returns home, and the valid and cancel paths log
 * eventEtreAverti with true and false respectively. An address that fails the check only shows an
 * error message for 2000 ms, and taps on the background container hide the soft keyboard.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.SendMessagePOSTRequest;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.HashMap;
import java.util.Map;

public class FragmentJeTenteMaChance extends FragmentBase implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate and sent unchanged as the "ean" POST parameter.
     */
    String ean;
    SharedPreferences sharedPreferences;

    AnalyticsApplication application;

    public FragmentJeTenteMaChance(){}

    public static FragmentJeTenteMaChance newInstance(String ean) {

        Log.d("UFC","je tente ma chance");

        FragmentJeTenteMaChance fragment = new FragmentJeTenteMaChance();
        Bundle args = new Bundle();
        args.putString("ean", ean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; an instance made with the empty
        // constructor alone has none.
        ean = getArguments().getString("ean");
        sharedPreferences = getActivity().getSharedPreferences("PREF", Context.MODE_PRIVATE);

        if(getActivity() != null && getActivity().getApplication()!=null){
        application = ((AnalyticsApplication)getActivity().getApplication());
        if(application != null)
            application.screenMerciEnvoi();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jetentemachance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.bt_jetentemachance_valid).setOnClickListener(this);
        view.findViewById(R.id.bt_jetentemachance_cancel).setOnClickListener(this);
        view.findViewById(R.id.ll_jetentemachance).setOnClickListener(this);

        // The field is filled only when the key exists; otherwise it keeps whatever text the
        // layout gives it.
        if(sharedPreferences .contains("EMAIL"))
            ((EditText)view.findViewById(R.id.et_jetentemachance_email)).setText(sharedPreferences.getString("EMAIL",null));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_jetentemachance_cancel:

                // GOOGLE ANALYTICS
                if(application != null)
                    application.eventEtreAverti(false);


                mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                break;
            case R.id.bt_jetentemachance_valid:

                String email = ((EditText)getView().findViewById(R.id.et_jetentemachance_email)).getText().toString().replace(" ","");
                if(Utilis.isMail(email)){


                    // Only the first valid address is stored; a later, different address is still
                    // sent but does not replace the saved one.
                    if(!sharedPreferences.contains("EMAIL"))
                        sharedPreferences.edit().putString("EMAIL",email).apply();

                    Map<String, String> postParam = new HashMap<>();
                    postParam.put("ean", ean);
                    postParam.put("email", email);
                    // The request is fired and navigation continues immediately, without waiting
                    // for a server response.
                    SendMessagePOSTRequest.sendPostRequest(getActivity(),getString(R.string.post_add_email), postParam);

                    // GOOGLE ANALYTICS

                    if(application != null)
                        application.eventEtreAverti(true);

                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());

                } else {
                    mCallback.setBandeau(getString(R.string.error_email_format), 2000, true);
                }

                break;

            // Reached only by the ll_jetentemachance container, the one registered view not
            // matched above; hiding uses this fragment's view window token.
            default:
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                break;
        }
    }
}
