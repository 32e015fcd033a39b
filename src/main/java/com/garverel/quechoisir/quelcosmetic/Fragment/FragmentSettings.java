/*
 * Shows two settings switches, notifications and tracking, stored in the private "SETTINGS_PREF"
 * file, plus a hidden text view that toggles a Firebase Cloud Messaging topic subscription.
 * onViewCreated reads the stored values onto the switches before attaching the change listener,
 * which then writes each change immediately. Taps on the hidden view are counted in cpt, and each
 * tap restarts a Timer whose expiry clears that count. Ten taps in a row subscribe to the topic
 * and show a toast, and a long press clears the count and unsubscribes.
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
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.garverel.quechoisir.quelcosmetic.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentSettings extends FragmentBase implements CompoundButton.OnCheckedChangeListener {
    /**
     * Hold the values read in onViewCreated; later changes go straight to the preferences and do
     * not update these fields.
     */
    boolean checkNotifications = false;
    boolean checkTracking = false;

    SharedPreferences sharedPreferences;

    TextView tvHidden;
    /**
     * Tap counter shared by the click listener, the long-press listener and the timer's reset, all
     * of which touch it on the main thread.
     */
    int cpt = 0;
    final int CPT_TO_DEBUG = 10;
    /**
     * The last toast shown, cancelled before each new one so that messages replace each other
     * rather than queue.
     */
    Toast toast;
    /**
     * Countdown started by the latest tap; it is replaced on every tap, so an older countdown can
     * tell it is no longer current.
     */
    Timer timer;
    /**
     * Ticks left in the current countdown; the timer thread decrements it, and each tap resets it
     * to 2 before any tick runs.
     */
    int timeleft = 3;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        toast = new Toast(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences =getActivity().getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);
        // Missing keys fall back to notifications on and tracking off. The switches below are set
        // before their listener is attached, so loading these values writes nothing back.
        checkNotifications = sharedPreferences.getBoolean("NOTIFICATIONS",true);
        checkTracking = sharedPreferences.getBoolean("TRACKING",false);

        ((SwitchCompat) view.findViewById(R.id.cb_settings_notification)).setChecked(checkNotifications);
        ((SwitchCompat) view.findViewById(R.id.cb_settings_notification)).setOnCheckedChangeListener(this);

        ((SwitchCompat) view.findViewById(R.id.cb_settings_tracking)).setChecked(checkTracking);
        ((SwitchCompat) view.findViewById(R.id.cb_settings_tracking)).setOnCheckedChangeListener(this);

        tvHidden = view.findViewById(R.id.tv_setting_debug_mode_notif);

        // Repeated quick taps subscribe to the test notification topic; the count resets after a pause
        tvHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the previous timer means only the latest tap's countdown can ever
                // expire.
                if (timer != null) {
                    timer.cancel();
                }

                final Timer countdown = new Timer();
                timer = countdown;
                // Ticks start one second after the tap and repeat each second: 2 becomes 1, 0,
                // then -1 on the third tick. The fourth tick finds it negative and expires, so the
                // count resets about four seconds after the last tap.
                timeleft = 2;

                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // This run executes on the Timer's background thread, so logging and the
                        // cpt reset are posted to the main thread; if the fragment is detached,
                        // getActivity is null and nothing is posted.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("timeleft", "" + timeleft);
                                }
                            });
                        }

                        if (timeleft >= 0) {
                            timeleft--;
                        }

                        else {
                            countdown.cancel();
                            // Reset on the main thread, unless a tap since then started a new
                            // countdown: that tap's count stays.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (timer == countdown)
                                            cpt = 0;
                                    }
                                });
                            }
                        }
                    }
                }, 1000, 1000);

                cpt++;

                // Example: taps seven, eight and nine show 3, 2 and 1 taps remaining; the tenth
                // resets cpt to 0 and subscribes, so further taps start a new count.
                if (cpt == CPT_TO_DEBUG) {
                    cpt = 0;

                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getActivity(), "enter debug mode", Toast.LENGTH_SHORT);
                    toast.show();

                    FirebaseMessaging.getInstance().subscribeToTopic("quechoisirtestuser0");
                }

                else if (cpt >= 7 && cpt < CPT_TO_DEBUG){
                    if (toast != null) {
                        toast.cancel();
                    }

                    toast = Toast.makeText(getActivity(), "again " + (CPT_TO_DEBUG-cpt) + " taps before enter debug mode", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        tvHidden.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cpt = 0;

                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getActivity(), "leave debug mode", Toast.LENGTH_SHORT);
                toast.show();

                FirebaseMessaging.getInstance().unsubscribeFromTopic("quechoisirtestuser0");

                // Returning true consumes the long press, so no click follows that would bump the
                // just-cleared count back to 1.
                return true;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch writes its own key with apply as soon as it changes; any other view id is
        // ignored.
        switch (compoundButton.getId())
        {
            case R.id.cb_settings_notification:
                sharedPreferences.edit().putBoolean("NOTIFICATIONS", isChecked).apply();
                break;

            case R.id.cb_settings_tracking:
                sharedPreferences.edit().putBoolean("TRACKING", isChecked).apply();
                break;

            default:
                break;
        }
    }
}
