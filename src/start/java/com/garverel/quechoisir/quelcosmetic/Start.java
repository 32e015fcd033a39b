/*
 * Boots the app under Robolectric the way a phone launcher would, then saves a picture of each
 * screen it reaches. A local web service stub comes up first and is stopped in the finally block,
 * so it serves the whole run and is released even when a step throws. The Firebase init provider
 * is set up before any activity is built. FirstScreenActivity then starts from a launcher intent.
 * The intent it starts next is captured and used to build MainActivity, so the second screen
 * receives whatever the splash put into that intent.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garverel.quechoisir.quelcosmetic.Activity.FirstScreenActivity;
import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ws.WebServiceStub;

/**
 * The start: Robolectric is the app's host here. Does the launcher's part: the web service
 * replacement, FirstScreenActivity from the launcher's intent, the splash handing over to
 * MainActivity, and a PNG of what each shows in target/screens/.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        // Port 8080 with canned data read from stubs/ws/data; what the app sends is kept under
        // target/ws-store.
        WebServiceStub ws = WebServiceStub.start(8080, new File("stubs/ws/data"), new File("target/ws-store"));
        try {
            // what the phone does at process start: the providers the manifest declares (Firebase's)
            Robolectric.setupContentProvider(FirebaseInitProvider.class,
                    "com.garverel.quechoisir.quelcosmetic.firebaseinitprovider");
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(FirstScreenActivity.class, launcher).setup().get();
            shot(splash, "first_screen");

            Intent next = null;
            // Polls for up to 10 seconds in 100 ms steps. Each pass idles the main looper, so
            // delayed work the splash posted can run and start the next activity.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Gives MainActivity about 2 seconds (20 × 100 ms) of idled main-looper time to finish
            // its posted work before the home screen is drawn.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shot(main, "home");
        } finally {
            ws.stop();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; Bitmap.createBitmap throws when either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
