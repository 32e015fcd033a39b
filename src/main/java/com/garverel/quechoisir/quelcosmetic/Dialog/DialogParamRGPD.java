package com.garverel.quechoisir.quelcosmetic.Dialog;
// SKELETON: to be written
import android.content.Context;
public class DialogParamRGPD {
    public DialogParamRGPD(Context context) { }
}
