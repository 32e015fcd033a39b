/*
 * Shows a full-screen, non-cancelable three-step tutorial as soon as it is constructed. The step
 * field, from 0 to 2, is the only state. Next and previous move it and call setTutoView to show
 * the matching panel and restyle the buttons. Pressing next on the last step, or pressing exit at
 * any time, reports the end of the tutorial to the analytics application and closes the dialog.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;

public class TutoDialog {

    Context context;
    Dialog dialog;

    TextView bt_next;
    TextView bt_prev;
    ImageView bt_exit;

    /**
     * Index of the current panel, kept within 0 to 2 by the button handlers; it is set to 0 before
     * the first setTutoView call.
     */
    int step;


    public TutoDialog(Context _context){
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_tuto);

        if(dialog.getWindow() != null){
            dialog.setCancelable(false);
            // Copying the current window attributes and overriding only width and height stretches
            // the dialog to fill the screen while keeping its other settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        bt_exit = dialog.findViewById(R.id.tv_tuto_exit);
        bt_prev = dialog.findViewById(R.id.tv_tuto_previous);
        bt_next = dialog.findViewById(R.id.tv_tuto_next);

        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On steps 0 and 1, next moves forward one panel; on step 2 it ends the tutorial.
                // For example, starting at step 0, the second tap reaches step 2 and the third tap
                // closes the dialog.
                if(step < 2){
                    step++;
                    setTutoView(step);
                }
                else if (step == 2){
                    // Finishing through next reports false; the application is looked up from the
                    // context on each tap rather than kept in a field.
                    if (context != null && context.getApplicationContext() != null) {
                        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
                        if(application != null)
                            application.eventFinTuto(false);
                    }
                    dismiss();
                }
            }
        });

        bt_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous does nothing on step 0, so the index never drops below zero.
                if(step > 0){
                    step--;
                    setTutoView(step);
                }
            }
        });

        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit passes true when pressed on step 0 or 1, and false on step 2, which is the
                // same value the final next tap sends.
                if (context != null && context.getApplicationContext() != null) {
                    AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
                    if(application != null)
                        application.eventFinTuto(step != 2);
                }
                dismiss();
            }
        });

        // The click handlers are wired before the first panel is drawn and the dialog is shown, so
        // the buttons work as soon as the dialog appears.
        step = 0;
        setTutoView(step);
        show();
    }

    private void setTutoView(int step) {
        // Shows exactly one of the three step views and hides the other two. Step 0 greys out
        // previous, and step 2 relabels next with the exit string; any other value leaves the
        // views unchanged.
        switch (step) {
            case 0:
                dialog.findViewById(R.id.sv_tuto_step_1).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.sv_tuto_step_2).setVisibility(View.GONE);
                dialog.findViewById(R.id.sv_tuto_step_3).setVisibility(View.GONE);
                bt_prev.setTextColor(context.getResources().getColor(R.color.colorGreyUFC));
                bt_next.setTextColor(context.getResources().getColor(R.color.colorPrimaryGeneral));
                bt_next.setText(context.getString(R.string.next_tuto));
                break;
            case 1:
                dialog.findViewById(R.id.sv_tuto_step_1).setVisibility(View.GONE);
                dialog.findViewById(R.id.sv_tuto_step_2).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.sv_tuto_step_3).setVisibility(View.GONE);
                bt_prev.setTextColor(context.getResources().getColor(R.color.colorPrimaryGeneral));
                bt_next.setTextColor(context.getResources().getColor(R.color.colorPrimaryGeneral));
                bt_next.setText(context.getString(R.string.next_tuto));
                break;
            case 2:
                dialog.findViewById(R.id.sv_tuto_step_1).setVisibility(View.GONE);
                dialog.findViewById(R.id.sv_tuto_step_2).setVisibility(View.GONE);
                dialog.findViewById(R.id.sv_tuto_step_3).setVisibility(View.VISIBLE);
                bt_prev.setTextColor(context.getResources().getColor(R.color.colorPrimaryGeneral));
                bt_next.setTextColor(context.getResources().getColor(R.color.colorPrimaryGeneral));
                bt_next.setText(context.getString(R.string.exit_tuto));
                break;
        }
    }

    private void show(){
        dialog.show();
    }

    private void dismiss(){
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
