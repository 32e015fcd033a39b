/*
 * Shows an error message with an underlined link back to the home screen. newInstance stores the
 * message in a static field that onViewCreated reads, and onClick replaces this screen with a new
 * home fragment.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.R;

public class FragmentGeneralErrorActivity extends FragmentBase implements View.OnClickListener
{
 /**
  * Static, so every instance shares it: each newInstance call overwrites it, and a view created
  * later shows the latest message, not the one passed for that instance.
  */
 static String msg;

 public static FragmentGeneralErrorActivity newInstance(String msg)
 {
    FragmentGeneralErrorActivity fragment = new FragmentGeneralErrorActivity();
    FragmentGeneralErrorActivity.msg = msg;
    return fragment;
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
     // Inflate the layout for this fragment
     return inflater.inflate(R.layout.fragment_general_error, container, false);
 }
 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
     super.onViewCreated(view, savedInstanceState);

     ((TextView)getView().findViewById(R.id.tv_general_error_body)).setText(msg);

     TextView mButtonContinue = getView().findViewById(R.id.tv_general_error_back_home);

     mButtonContinue.setOnClickListener(this);

     // ORs in the underline flag so the text keeps its other paint flags.
     mButtonContinue.setPaintFlags(mButtonContinue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


 }
 @Override
 public void onClick(View v) {

     switch (v.getId()) {
         case R.id.tv_general_error_back_home:
             if(getFragmentManager() !=null) {
                 mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
             }
             break;
     }

 }


}
