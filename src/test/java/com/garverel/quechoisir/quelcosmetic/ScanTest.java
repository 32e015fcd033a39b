/*
 * Drives the scanner screen without a camera by posting the decode-succeeded message zxing's
 * decoder thread would send. `FragmentBarcodeActivity` then handles the result as it would on a
 * phone. The first test checks that a code with a bad check digit is refused on the scanner's
 * status line. It also checks that a known EAN opens its sheet, moves to the end of the history
 * and adds one tracking line. The second test sends an unknown EAN from the `SCANNER` shortcut
 * into the add-product steps. History is read from the Room product table, tracking lines from
 * `tracking_ean.txt`.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep1;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentAddProductStep2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentBarcodeScanditActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12 scan (tab and shortcut) with the ufc scanner, through FragmentBarcodeActivity's own result handling. */
public class ScanTest extends AppTestBase {

    /**
     * Read back line by line; a missing file counts as no tracking calls yet.
     */
    private static final File TRACKING = new File(STORE, "tracking_ean.txt");

    /** What zxing's decoder thread does with a decoded code: a decode_succeeded message to the view's handler. */
    private static void scan(FragmentBarcodeActivity scanner, String code) throws Exception {
        BarcodeView view = ((CompoundBarcodeView) scanner.getView().findViewById(R.id.cbv_barcode_scanner)).getBarcodeView();
        // `resultHandler` is a private field of `BarcodeView`, so reflection is needed to reach
        // the handler the decoder posts to.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // The `Result` has no raw bytes or result points; only the text and the EAN_13 format are
        // filled in.
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
        // The message is handled on the main looper, so idling runs the scanner's result handling
        // before the caller checks it.
        idle();
    }

    /**
     * The EANs in the order the DAO returns them, which the first test expects to end with the
     * most recently used.
     */
    private static List<String> history() {
        List<String> eans = new ArrayList<>();
        for (DProduct p : MainActivity.Companion.getDatabase().productDao().getAll()) eans.add(p.ean);
        return eans;
    }

    private static List<String> tracked() throws Exception {
        return TRACKING.exists() ? Files.readAllLines(TRACKING.toPath()) : new ArrayList<>();
    }

    @Test
    public void scanTabRefusesABadCodeThenOpensTheProductAndMovesItLastInHistory() throws Exception {
        MainActivity main = startMain(null);
        // The history is pre-filled with two products, so scanning the first one must move it
        // after the second.
        for (String ean : new String[]{"3760123450010", "3409876543210"}) {
            DProduct row = new DProduct();
            row.setFromEan(ean);
            MainActivity.Companion.getDatabase().productDao().insertOne(row);
        }
        // The count of lines before scanning; the new tracking line is read at this index.
        int calls = tracked().size();
        main.findViewById(R.id.action_scan).performClick();
        idle();
        FragmentBarcodeActivity scanner = waitForScreen(FragmentBarcodeScanditActivity.class);

        scan(scanner, "3760123450011"); // wrong check digit
        assertEquals(main.getString(R.string.error_format_barcode),
                ((CompoundBarcodeView) scanner.getView().findViewById(R.id.cbv_barcode_scanner)).getStatusView().getText().toString());
        // A refused code leaves the scanner on screen.
        assertSame(scanner, current());

        scan(scanner, "3760123450010");
        FragmentFicheProduitActivity sheet = waitForScreen(FragmentFicheProduitActivity.class);
        assertEquals("Douceur Nature - Crème de jour éclat",
                ((TextView) sheet.getView().findViewById(R.id.tv_fiche_produit_marque)).getText().toString());
        // 3760123450010 moved from first to last, with no duplicate row.
        assertEquals(Arrays.asList("3409876543210", "3760123450010"), history());
        waitFor(() -> {
            try {
                return tracked().size() > calls;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The tracking line holds the product id 1003 for the scanned EAN, not the EAN itself.
        assertEquals("id=1003 type=scan version=ufc", tracked().get(calls));
    }

    @Test
    public void scannerShortcutSendsAnUnknownEanToAddProduct() throws Exception {
        // An intent with action `SCANNER` opens the scanner directly.
        MainActivity main = startMain(new Intent("SCANNER"));
        FragmentBarcodeActivity scanner = waitForScreen(FragmentBarcodeScanditActivity.class);
        // 3000000000007 has a valid check digit: 3 times weight 1 gives 3, and (10 - 3) % 10 = 7.
        // So it passes the format check and reaches the web service, which does not know it.
        scan(scanner, "3000000000007");
        waitForScreen(FragmentAddProductStep1.class);
        // Even an unknown EAN is stored in the history.
        assertEquals(Arrays.asList("3000000000007"), history());

        main.findViewById(R.id.bt_add_product_step1_add).performClick();
        idle();
        // The scanned EAN is carried on as step 2's `codeEAN`.
        assertEquals("3000000000007", waitForScreen(FragmentAddProductStep2.class).codeEAN);
    }
}
