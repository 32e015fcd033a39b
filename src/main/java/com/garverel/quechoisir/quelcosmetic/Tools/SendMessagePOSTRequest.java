package com.garverel.quechoisir.quelcosmetic.Tools;
// SKELETON: to be written
import android.content.Context; import java.util.Map;
public class SendMessagePOSTRequest {
    public static void sendPostRequest(Context context, String url, Map<String, String> params) { }
}
