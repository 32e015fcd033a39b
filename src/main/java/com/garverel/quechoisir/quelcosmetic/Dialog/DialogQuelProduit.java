package com.garverel.quechoisir.quelcosmetic.Dialog;
// SKELETON: to be written
import android.content.Context;
public class DialogQuelProduit {
    public DialogQuelProduit(Context context) { }
    public void show() { }
}
