/*
 * Shows a continuous barcode scanner. For each accepted scan, it records the EAN in the product
 * history and opens the product loading screen. The callback is registered in onCreateView, and
 * the scanner view is resumed and paused along with the fragment. A scan is accepted only when it
 * is not a QR code, passes Utilis.isValidBarcode and no other scan is in progress; once it is
 * handled, decoding stops.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class FragmentBarcodeActivity extends FragmentBase {

    private CompoundBarcodeView barcodeView;
    /**
     * Stops the callback from handling a scan while another is in progress. It is set and cleared
     * within the same callback call.
     */
    public boolean isProcessing = false;

    public FragmentBarcodeActivity() {
    }

    public static FragmentBarcodeActivity newInstance() {
        return new FragmentBarcodeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);

        barcodeView = view.findViewById(R.id.cbv_barcode_scanner);
        barcodeView.setStatusText(getString(R.string.scan_prompt));

        barcodeView.getBarcodeView().getCameraSettings().setBarcodeSceneModeEnabled(false);
        barcodeView.getBarcodeView().getCameraSettings().setContinuousFocusEnabled(true);

        // Continuous mode keeps delivering results until stopDecoding is called after an accepted
        // scan.
        barcodeView.decodeContinuous(callback);

        return view;
    }


    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // A null text or a detached fragment drops the result silently. Every other rejection
            // shows the format error in the status text.
            if(result.getText()!=null && getActivity()!=null) {
                if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE && !isProcessing && Utilis.isValidBarcode(result.getText())) {
                    barcodeView.setStatusText(getString(R.string.scan_prompt));

                    isProcessing = true;

                    if (getActivity() != null && getActivity().getApplication() != null) {
                        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                        if (application != null) {
                            application.screenScan();
                        }
                    }

                    // Move the scanned product to the end of the history
                    if(!dproductPresent(MainActivity.Companion.getDatabase().productDao().getAll(), result.getText())) {
                        DProduct dproduct = new DProduct();
                        dproduct.setFromEan(result.getText());
                        MainActivity.Companion.getDatabase().productDao().insertOne(dproduct);
                    } else {
                        // For an existing entry, the stored product is deleted and a fresh
                        // DProduct built from the EAN is inserted, so data held by the old row is
                        // not copied across.
                        DProduct dproduct = MainActivity.Companion.getDatabase().productDao().findByEan(result.getText());
                        MainActivity.Companion.getDatabase().productDao().delete(dproduct);

                        dproduct = new DProduct();
                        dproduct.setFromEan(result.getText());
                        MainActivity.Companion.getDatabase().productDao().insertOne(dproduct);
                    }



                    // Replaces the scanner with the product loading screen for this EAN, passing
                    // fixed values for all the other flags on this scan path.
                    mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(true, result.getText(), 0, 0
                            , false, false, true, false, 0, "", true,
                            true, false, false, false, false, false, false),false);
                    isProcessing = false;

                    // Stops continuous decoding, so no further results arrive from this view after
                    // the screen change.
                    barcodeView.getBarcodeView().stopDecoding();
                } else {

                    barcodeView.setStatusText(getString(R.string.error_format_barcode));

                }
            }
        }

        // Scans the whole history linearly, comparing EANs case-insensitively. An empty list
        // returns false, so the first scan is always inserted.
        public boolean dproductPresent(List<DProduct> listdproduct, String ean) {

            for(DProduct dproduct : listdproduct) {
                if(dproduct.getEan().equalsIgnoreCase(ean)) {
                    return true;
                }
            }

            return  false;

        }


        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onResume() {
        // The scanner view is assigned in onCreateView, which runs before onResume, so it exists
        // here.
        barcodeView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Paused before the base class, so the camera is stopped whenever the fragment leaves the
        // foreground.
        barcodeView.pause();
        super.onPause();
    }

}
