package com.garverel.quechoisir.quelcosmetic.Dialog;
// SKELETON: to be written
import android.content.Context;
public class DialogRGPD {
    public DialogRGPD(Context context) { }
}
