/*
 * Follows the add-product flow against the stubbed web service. A product type is chosen from step
 * 1, each photo is taken through CameraActivity, and the request is uploaded. The e-mail form is
 * then checked for a bad and a good address. Another test lays out pending request folders before
 * start, expects the invalid ones gone and a kept one to be sent when a connectivity broadcast
 * arrives. A last test checks where photos go without external storage. Upload checks count the
 * entries the stub has already stored, then read the next one, so earlier runs do not get in the
 * way.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Camera.CameraActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep1;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentJeTenteMaChance;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.UploaderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.XmlWriterReaderRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J24 (add a product with photos), J25 (e-mail when analysed) and J26 (pending uploads). */
public class AddProductTest extends AppTestBase {

    /**
     * The check digit fits Utilis.isValidBarcode. Only the leading 3 is non-zero and it sits at
     * weight 1, so the sum is 3 and the key is (10 − 3) % 10 = 7.
     */
    private static final String EAN = "3000000000007";

    /** Step 1 as a successful manufacturer login opens it, then the product type's button: the photo list. */
    private MainActivity openPhotoList(int typeButton) {
        MainActivity a = startMain(null);
        a.changeFragment(FragmentAddProductStep1.newInstance("labo@marque-alpha.example", "Alpha-2019!", EAN));
        idle();
        a.findViewById(R.id.bt_add_product_step1_add).performClick();
        idle();
        a.findViewById(typeButton).performClick();
        idle();
        return a;
    }

    @Test
    public void roundProductsFourPhotosAreUploadedThenTheEmailFormPosts() throws Exception {
        // The round-product button: its upload is expected to carry type=1.
        MainActivity a = openPhotoList(R.id.bt_add_product_step2_add_rond);
        // The working folder holds the request while photos are taken; its removal further down
        // shows the upload finished.
        File folder = new File(FolderMng.getPath(a) + FolderMng.getWorkingDirectory());
        ListView rows = a.findViewById(R.id.lv_add_product_step3);
        // One list row per photo. Round products need four, matching the four images expected in
        // the upload.
        for (int row = 0; row < 4; row++) {
            // the camera as CameraActivityTest drives it
            rows.getChildAt(row).findViewById(R.id.ll_add_product_item).performClick();
            // The intent the row started for a result is reused both to build the camera and to
            // hand its result back to the activity that asked.
            Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
            camera.findViewById(R.id.bt_camera_shutter).performClick();
            shadowOf(a).receiveResult(shot, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
            idle();
        }
        // The stub numbers what it receives, so the next upload is stored as entry before + 1.
        int before = received("upload_product");
        a.findViewById(R.id.bt_add_product_step3_add).performClick();
        waitForScreen(FragmentJeTenteMaChance.class);
        waitFor(() -> !folder.exists());
        File upload = new File(STORE, "upload_product/" + (before + 1));
        // Exactly the four photos plus the form fields, and nothing else.
        assertEquals(new HashSet<>(Arrays.asList("img_front.jpg", "img_back_left.jpg", "img_back_center.jpg",
                "img_back_right.jpg", "fields.txt")), new HashSet<>(Arrays.asList(upload.list())));
        // The account field carries the manufacturer login given to step 1.
        assertTrue(Files.readAllLines(new File(upload, "fields.txt").toPath()).containsAll(Arrays.asList(
                "type=1", "ean=" + EAN, "version=ufc", "account=labo@marque-alpha.example")));

        EditText email = a.findViewById(R.id.et_jetentemachance_email);
        // Missing domain: the form must refuse it with the format error banner.
        email.setText("ann@");
        a.findViewById(R.id.bt_jetentemachance_valid).performClick();
        assertEquals(a.getString(R.string.error_email_format), banner());
        email.setText("ann @example.com");
        before = received("post_add_email");
        a.findViewById(R.id.bt_jetentemachance_valid).performClick();
        waitForScreen(FragmentHomeActivity.class);
        assertTrue(form("post_add_email", before + 1).containsAll(Arrays.asList("ean=" + EAN, "email=ann@example.com")));
        assertEquals("ann@example.com", a.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("EMAIL", null));
    }

    /** A request folder with the request XML, of the type, and the photos. */
    private static void requestFolder(String dir, String type, String... photos) throws Exception {
        new File(dir).mkdirs();
        if (type != null) {
            Map<String, String> request = new HashMap<>();
            request.put(UploaderMng.KEY_TYPE, type);
            request.put(UploaderMng.KEY_EAN, EAN);
            request.put("version", "ufc");
            XmlWriterReaderRequest.writeSimpleXmlRequest(dir, UploaderMng.XML_FILENAME, request);
        }
        for (String photo : photos) Files.write(new File(dir, photo).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
    }

    @Test
    public void startDropsInvalidFoldersAndTheNetworkComingBackSendsTheOthers() throws Exception {
        // Taken from the application context, because no activity exists yet.
        String path = FolderMng.getPath(RuntimeEnvironment.getApplication());
        // Folders 1 and 2 are both type 0 and differ only by the back-right photo.
        requestFolder(path + "1/", "0", "img_front.jpg", "img_back_center.jpg");   // its upload failed
        requestFolder(path + "2/", "0", "img_front.jpg", "img_back_center.jpg", "img_back_right.jpg");
        requestFolder(path + "3/", null, "img_front.jpg", "img_back_center.jpg");
        // Starting MainActivity runs the check of pending folders: folder 1 is expected kept,
        // folder 2 and folder 3 (no XML) removed.
        MainActivity a = startMain(null);
        assertTrue(new File(path + "1").isDirectory());
        assertFalse(new File(path + "2").exists());
        assertFalse(new File(path + "3").exists());

        int before = received("upload_product");
        // Threads alive before the broadcast, so the ones started by the upload can be told apart.
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the type of the active network the test environment reports, so the receiver sees a
        // network coming back.
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, cm.getActiveNetworkInfo().getType());
        // delivered as the phone does, with the registering activity as context (Robolectric would pass its ContextImpl)
        for (BroadcastReceiver r : shadowOf(a.getApplication()).getReceiversForIntent(back)) r.onReceive(a, back);
        // Folder 1 is deleted once its upload succeeds.
        waitFor(() -> !new File(path + "1").exists());
        // No login happened in this test, so the request is expected to be sent as the anonymous
        // account.
        List<String> fields = Files.readAllLines(new File(STORE, "upload_product/" + (before + 1) + "/fields.txt").toPath());
        assertTrue(fields.containsAll(Arrays.asList("type=0", "ean=" + EAN, "account=anonymous")));
        // the thread that sent it ends once the upload is done
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("pool-") && !threadsBefore.contains(t)));
    }

    @Test
    public void withoutExternalStorageThePhotosGoToTheAppsOwnFiles() throws Exception {
        // With external storage unmounted, the photo must land under the app's own files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity a = openPhotoList(R.id.bt_add_product_step2_add_plat);
        ListView rows = a.findViewById(R.id.lv_add_product_step3);
        // The first row is the front photo, which is why img_front.jpg is expected.
        rows.getChildAt(0).findViewById(R.id.ll_add_product_item).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
        camera.findViewById(R.id.bt_camera_shutter).performClick();
        assertTrue(new File(a.getFilesDir(), "request/" + FolderMng.getWorkingDirectory() + "/img_front.jpg").isFile());
    }
}
