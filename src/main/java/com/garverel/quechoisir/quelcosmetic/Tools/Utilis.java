package com.garverel.quechoisir.quelcosmetic.Tools;
// SKELETON: to be written
import android.app.Activity; import android.content.Context; import android.graphics.Bitmap; import android.view.View; import android.widget.ListView;
import org.apache.http.message.BasicNameValuePair; import java.util.List;
public class Utilis {
    public static String SHA1(String text) throws java.security.NoSuchAlgorithmException, java.io.UnsupportedEncodingException { return ""; }
    public static long getDayLong() { return 0; }
    public static Bitmap GetBitmapClippedCircle(Bitmap bitmap) { return bitmap; }
    public static int returnImgResFromRateBEBE(char c) { return 0; }
    public static int returnImgResFromRateADO(char c) { return 0; }
    public static int returnImgResFromRateADULTE(char c) { return 0; }
    public static int returnImgResFromRateENCEINTE(char c) { return 0; }
    public static int getImageIngredientBasedOnRate(char c) { return 0; }
    public static int intStringRisque(char c) { return 0; }
    public static void hideKeyboardFrom(Context context, View view) { }
    public static boolean isMail(String s) { return true; }
    public static void showReviewIfNeeded(Activity activity) { }
    public static void setListViewHeightBasedOnChildren(ListView listView) { }
    public static boolean isValidBarcode(String s) { return true; }
    public static float convertPixelsToDp(float px, Context context) { return px; }
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) { return inputDate; }
    public static String getQuery(List<BasicNameValuePair> params) throws java.io.UnsupportedEncodingException { return ""; }
}
