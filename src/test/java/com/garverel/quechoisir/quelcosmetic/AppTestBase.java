package com.garverel.quechoisir.quelcosmetic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;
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
        // as on a phone: the add-product folders (FolderMng) go to the app's own external files dir
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    /**
     * The system kills the process in the background, then restores the activity and its screens:
     * the named static fields of the screen's class are gone (those no longer static are skipped).
     */
    protected void recreateAfterProcessDeath(Class<?> screen, String... staticFields) {
        try {
            for (String name : staticFields) {
                Field f = screen.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        controller.recreate();
        idle();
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

    /** The text of the latest banner (Snackbar) shown, or null. */
    protected String banner() {
        idle();
        return lastSnackbarText(controller.get().getWindow().getDecorView());
    }

    private static String lastSnackbarText(View v) {
        String found = null;
        if (v.getId() == com.google.android.material.R.id.snackbar_text) found = ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inner = lastSnackbarText(((ViewGroup) v).getChildAt(i));
            if (inner != null) found = inner;
        }
        return found;
    }

    /** How many requests the web service replacement has stored for the endpoint so far. */
    protected static int received(String endpoint) {
        String[] names = new File(STORE, endpoint).list();
        return names == null ? 0 : names.length;
    }

    /** Waits for the n-th form the web service replacement stores for the endpoint: its "key=value" lines. */
    protected static List<String> form(String endpoint, int n) {
        File f = new File(STORE, endpoint + "/" + n + ".txt");
        waitFor(() -> f.length() > 0);
        try {
            return Files.readAllLines(f.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
