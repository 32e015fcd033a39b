/*
 * Shows a full-screen, non-cancelable onboarding pager as soon as it is constructed, with a tab
 * strip tied to the pager. A single button walks the pager through pages 0 to 2. From the last
 * page it records that the welcome flow is done, asks for permissions on recent SDK levels and
 * closes the dialog. A page listener keeps the button label matched to the page, whether the page
 * changed by tap or by swipe.
 */
package com.garverel.quechoisir.quelcosmetic.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Adapter.TutoAdapter;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Permissions;
import com.google.android.material.tabs.TabLayout;

public class TutorialDlg {

    Context context;
    Dialog dialog;


    public TutorialDlg(Context _context){
        context = _context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_tutorial);

        if(dialog.getWindow() != null){
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        // Each construction writes NOTIFICATIONS as true into SETTINGS_PREF, overwriting any
        // earlier value; apply saves it asynchronously.
        context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("NOTIFICATIONS", true).apply();

        final ViewPager viewPager = dialog.findViewById(R.id.viewpager);
        TutoAdapter adapter = new TutoAdapter(context);

        Button bt_accept = dialog.findViewById(R.id.bt_accept);
        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button moves one page forward from pages 0 and 1; on any other page it runs
                // the finishing branch.
                if(viewPager.getCurrentItem() == 0){
                    viewPager.setCurrentItem(1);
                }
                else if(viewPager.getCurrentItem() == 1){
                    viewPager.setCurrentItem(2);
                }
                else {
                    context.getSharedPreferences("WELCOME", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).apply();
                    // Permissions are checked only at or above the SDK level given by
                    // MainActivity. The general request is made when either folder or camera
                    // access is missing, and camera access is then checked again on its own.
                    if (Build.VERSION.SDK_INT >= MainActivity.Companion.getMIN_SDK_CHECK_PERMISSION()) {
                        if (!Permissions.checkPermissionFolder(MainActivity.Companion.getAppActivity()) || !Permissions.checkPermissionCamera(MainActivity.Companion.getAppActivity())) {
                            Permissions.askForPermissions(MainActivity.Companion.getAppActivity());
                        }
                        if (!Permissions.checkPermissionCamera(MainActivity.Companion.getAppActivity())) {
                            Permissions.askForPermissionCamera(MainActivity.Companion.getAppActivity());
                        }
                    }
                    dialog.dismiss();
                }
            }
        });

        viewPager.setAdapter(adapter);

        // The listener only relabels the button: next on pages 0 and 1, and accept on page 2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        Button bt_accept = dialog.findViewById(R.id.bt_accept);
                        bt_accept.setText(R.string.next_tuto);
                        break;
                    case 1:
                        bt_accept = dialog.findViewById(R.id.bt_accept);
                        bt_accept.setText(R.string.next_tuto);
                        break;
                    case 2:
                        bt_accept = dialog.findViewById(R.id.bt_accept);
                        bt_accept.setText(R.string.accept);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = dialog.findViewById(R.id.tab_layout);
        // Passing true makes the tab strip rebuild its tabs when the adapter's content changes;
        // this runs after setAdapter, so the tabs are built from the pages already set.
        tabLayout.setupWithViewPager(viewPager, true);

        dialog.show();
    }
}
