/*
 * Builds the three pages of a ViewPager setup flow: a tracking-consent page, a notifications page
 * and an access page. instantiateItem inflates each page, wires any yes/no checkbox pair to the
 * SETTINGS_PREF preferences, adds the page to the container and returns the view itself as the
 * page key. isViewFromObject and destroyItem rely on that key being the view. Each checkbox pair
 * acts like a radio pair: ticking one clears the other and stores the choice.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;

public class TutoAdapter extends PagerAdapter
{

    /**
     * Kept for inflating and for reaching SETTINGS_PREF from the click handlers, so it lives as
     * long as the adapter.
     */
    Context context;
    private LayoutInflater layoutInflater;

    public TutoAdapter(Context context)
    {
        this.context = context;
        layoutInflater =(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The ViewPager asks instantiateItem for positions 0, 1 and 2 only.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ViewGroup viewGroup;

        switch (position){
            case 0:
                viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.dialog_cookies, container, false);
                TextView tvCookie1 = viewGroup.findViewById(R.id.tv_cookie_1);
                tvCookie1.setText(CountryVersion.getIntCookie1(context));

                TextView tvCookie2 = viewGroup.findViewById(R.id.tv_cookie_2);
                tvCookie2.setText(CountryVersion.getIntCookie2(context));

                final CheckBox cbYesTracking = viewGroup.findViewById(R.id.cb_dialog_yes);
                final CheckBox cbNoTracking = viewGroup.findViewById(R.id.cb_dialog_no);

                // Tracking defaults to on. The box ticked is the stored choice (yes when absent),
                // and it is written each time this page is built, so a rebuilt page keeps it.
                boolean tracking = context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).getBoolean("TRACKING", true);
                cbYesTracking.setChecked(tracking);
                cbNoTracking.setChecked(!tracking);

                context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("TRACKING", tracking).apply();

                cbYesTracking.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only ticking writes TRACKING. Unticking yes leaves the stored value as
                        // it was, and both boxes can end up unticked.
                        if (cbYesTracking.isChecked())
                        {
                            cbNoTracking.setChecked(false);
                            context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("TRACKING", true).apply();
                        }
                    }
                });

                cbNoTracking.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (cbNoTracking.isChecked())
                        {
                            cbYesTracking.setChecked(false);
                            context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("TRACKING", false).apply();
                        }
                    }
                });

                break;
            case 1:
                viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.dialog_settings, container, false);
                final CheckBox cbYesNotif = viewGroup.findViewById(R.id.cb_dialog_yes);
                final CheckBox cbNo = viewGroup.findViewById(R.id.cb_dialog_no);

                // This page does not read NOTIFICATIONS first. Whenever the pager rebuilds the
                // page, a no chosen earlier is replaced by yes.
                cbYesNotif.setChecked(true);
                cbNo.setChecked(false);

                // NOTIFICATIONS defaults to on and is written true each time this page is built,
                // matching the pre-checked box.
                context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATIONS", true).apply();

                cbYesNotif.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (cbYesNotif.isChecked())
                        {
                            cbNo.setChecked(false);
                            context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATIONS", true).apply();

                        }
                    }
                });

                cbNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // As on the tracking page, unticking no writes nothing and leaves the last
                        // stored value.
                        if (cbNo.isChecked())
                        {
                            cbYesNotif.setChecked(false);
                            context.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATIONS", false).apply();

                        }
                    }
                });
                break;
            case 2:
                // The access page only shows its layout and stores nothing.
                viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.dialog_accesses, container, false);
                break;
             default:
                 viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.dialog_welcome, container, false);
                break;
        }

        // The page is added here and the same view object is returned, so destroyItem can remove
        // exactly what was added.
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Detaches the page the pager no longer needs. Its checkboxes and their listeners are
        // rebuilt if the page returns.
        container.removeView((View)object);
    }
}
