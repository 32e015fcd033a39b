package com.garverel.quechoisir.quelcosmetic.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garverel.quechoisir.quelcosmetic.Dialog.Rate1Dlg;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitOfflineActivity;
import com.garverel.quechoisir.quelcosmetic.R;

import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens, the adapters and the tasks.
 */
public class Utilis {

    // Nombre de sessions (MainActivity.updateNbSessions) avant de proposer de noter l'application
    private static final int NB_SESSIONS_AVANT_NOTATION = 5;

    /**
     * Hex (lower case) SHA-1 of the UTF-8 bytes of text.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] hash = md.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Number of the current day (local time) since 1970: grows by one each day.
     */
    public static long getDayLong() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
    }

    /**
     * Copy of bitmap clipped to the circle inscribed in it; null stays null.
     */
    public static Bitmap GetBitmapClippedCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Path path = new Path();
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CCW);

        Canvas canvas = new Canvas(output);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        return output;
    }

    /**
     * Badge of a product rate for babies: 'A'..'D', anything else = not concerned.
     */
    public static int returnImgResFromRateBEBE(char note) {
        switch (note) {
            case 'A': return R.drawable.rate_bebe_a;
            case 'B': return R.drawable.rate_bebe_b;
            case 'C': return R.drawable.rate_bebe_c;
            case 'D': return R.drawable.rate_bebe_d;
            default: return R.drawable.rate_bebe_0;
        }
    }

    public static int returnImgResFromRateADO(char note) {
        switch (note) {
            case 'A': return R.drawable.rate_ado_a;
            case 'B': return R.drawable.rate_ado_b;
            case 'C': return R.drawable.rate_ado_c;
            case 'D': return R.drawable.rate_ado_d;
            default: return R.drawable.rate_ado_0;
        }
    }

    public static int returnImgResFromRateADULTE(char note) {
        switch (note) {
            case 'A': return R.drawable.rate_adulte_a;
            case 'B': return R.drawable.rate_adulte_b;
            case 'C': return R.drawable.rate_adulte_c;
            case 'D': return R.drawable.rate_adulte_d;
            default: return R.drawable.rate_adulte_0;
        }
    }

    public static int returnImgResFromRateENCEINTE(char note) {
        switch (note) {
            case 'A': return R.drawable.rate_enceinte_a;
            case 'B': return R.drawable.rate_enceinte_b;
            case 'C': return R.drawable.rate_enceinte_c;
            case 'D': return R.drawable.rate_enceinte_d;
            default: return R.drawable.rate_enceinte_0;
        }
    }

    /**
     * Icon of an ingredient rate; '0', '\0' (unset) and anything else give the neutral icon.
     */
    public static int getImageIngredientBasedOnRate(char note) {
        switch (note) {
            case 'A': return R.drawable.ingredient_rate_a;
            case 'B': return R.drawable.ingredient_rate_b;
            case 'C': return R.drawable.ingredient_rate_c;
            case 'D': return R.drawable.ingredient_rate_d;
            default: return R.drawable.ingredient_rate_0;
        }
    }

    /**
     * Text of a rate letter: the offline sheet's own rule, where anything
     * other than 'A' to 'D' falls back to the A text.
     */
    public static int intStringRisque(char noteChar) {
        return FragmentFicheProduitOfflineActivity.intStringRisque(noteChar);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isMail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail.trim()).matches();
    }

    /**
     * Opens the "are you satisfied?" prompt (Rate1Dlg) once the app has been started
     * NB_SESSIONS_AVANT_NOTATION times (RATING/SESSIONS, counted by MainActivity and set back to 0
     * by Rate2Dlg), unless the user has answered for good (RATING/RATE_STATUS == 2).
     */
    public static void showReviewIfNeeded(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences rating = activity.getSharedPreferences("RATING", Context.MODE_PRIVATE);
        if (rating.getInt("RATE_STATUS", 0) < 2 && rating.getInt("SESSIONS", 0) >= NB_SESSIONS_AVANT_NOTATION) {
            new Rate1Dlg(activity);
        }
    }

    /**
     * Gives a ListView inside a scroll view the height of all its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View row = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            row = listAdapter.getView(i, row, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * EAN-8, UPC-A, EAN-13 or GTIN-14: digits only, with a right check digit.
     */
    public static boolean isValidBarcode(String code) {
        if (code == null || !code.matches("\\d{8}|\\d{12,14}")) {
            return false;
        }
        int sum = 0;
        // Poids 3 puis 1 en partant du chiffre à gauche de la clé
        for (int i = code.length() - 2, poids = 3; i >= 0; i--, poids = 4 - poids) {
            sum += (code.charAt(i) - '0') * poids;
        }
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0';
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rewrites a date from one pattern to another; the input comes back unchanged when it does
     * not match inputFormat.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        try {
            Date date = new SimpleDateFormat(inputFormat, Locale.getDefault()).parse(inputDate);
            return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return inputDate;
        }
    }

    /**
     * Form body "k=v&k=v", keys and values URL-encoded in UTF-8.
     */
    public static String getQuery(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
