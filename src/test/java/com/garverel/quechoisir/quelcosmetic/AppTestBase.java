package com.garverel.quechoisir.quelcosmetic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import ws.WebServiceStub;

/**
 * Runs the app as MainActivity joins it, against the web service replacement (stubs/ws) on the port
 * that url_ws_appli names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File STORE = new File("target/ws-store");
    private static WebServiceStub ws;

    protected ActivityController<MainActivity> controller;

    @Before
    public void startWebServiceAndResetBackList() {
        synchronized (AppTestBase.class) {
            if (ws == null) {
                ws = WebServiceStub.start(8080, new File("stubs/ws/data"), STORE);
            }
        }
        FragmentBase.OnFragmentInteractionListener.listFragment.clear();
        startDeclaredProviders();
    }

    /** What the phone does at process start: the providers the manifest declares (Firebase's). */
    protected static void startDeclaredProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.garverel.quechoisir.quelcosmetic.firebaseinitprovider");
    }

    /** The web service goes down; the next test's setup starts it again. */
    protected static synchronized void stopWebService() {
        ws.stop();
        ws = null;
    }

    /** Starts MainActivity with the given intent (null: a plain start) and lets it settle. */
    protected MainActivity startMain(Intent intent) {
        controller = intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest dialog still showing that holds the view id, or null. */
    protected static Dialog shownDialogWith(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The screen shown in frame_layout. */
    protected Fragment current() {
        return controller.get().getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Waits until the screen shown is of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(Class<T> screen) {
        waitFor(() -> screen.isInstance(current()));
        return (T) current();
    }
}
