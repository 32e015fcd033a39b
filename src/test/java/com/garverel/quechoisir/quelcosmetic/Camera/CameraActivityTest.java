/*
 * Checks the photo step of adding a product: tapping each row makes MainActivity start the camera
 * for a result, and the test builds CameraActivity from that same intent and presses the shutter.
 * It then hands the result back to MainActivity with receiveResult, because Robolectric does not
 * pass results between activities by itself. The add button stays off until both rows have their
 * photo.
 */
package com.garverel.quechoisir.quelcosmetic.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.AppTestBase;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep3;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class CameraActivityTest extends AppTestBase {

    @Test
    public void photosTakenForEachRowEnableFinish() {
        MainActivity a = startMain(null);
        // Step 3 is opened directly with changeFragment, without going through the earlier steps.
        a.changeFragment(true, FragmentAddProductStep3.newInstance("", "", "3017620422003", 0));
        idle();
        ListView rows = a.findViewById(R.id.lv_add_product_step3);
        String[] files = {"img_front.jpg", "img_back_center.jpg"};
        for (int row = 0; row < 2; row++) {
            // Checked before each row's shot, so it holds with 0 and then 1 of the 2 photos taken.
            assertFalse(a.findViewById(R.id.bt_add_product_step3_add).isEnabled());
            rows.getChildAt(row).findViewById(R.id.ll_add_product_item).performClick();
            // This intent is used twice: as CameraActivity's launch intent, and as the request
            // that receives the camera's result.
            Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;

            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
            camera.findViewById(R.id.bt_camera_shutter).performClick();
            ShadowActivity result = shadowOf(camera);
            assertTrue(camera.isFinishing());
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            // The camera sends the row index back as "position", so row 1 gives 1; -1 would mean
            // the extra is missing.
            assertEquals(row, result.getResultIntent().getIntExtra("position", -1));
            // Each row has its own file name under FolderMng's working directory; writing it
            // relies on external storage being mounted in the base setup.
            assertTrue(new File(FolderMng.getPath(a) + FolderMng.getWorkingDirectory(), files[row]).exists());

            shadowOf(a).receiveResult(shot, result.getResultCode(), result.getResultIntent());
            idle();
        }
        assertTrue(a.findViewById(R.id.bt_add_product_step3_add).isEnabled());
    }
}
