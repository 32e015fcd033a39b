/*
 * Offers three static logging entry points whose bodies are empty, so every LogUFC call in these
 * tools produces no output.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

public class Logger {
    private static final String TAG = "UFC";
    private static final String FIREBASE_EVENT = "UFC_Firebase";
    private static final String GA_EVENT = "UFC_GA";

    // region Logger
    public static void LogUFC(String msg){
    }

    public static void LogUFC_Firebase(String msg){
    }

    public static void LogUFC_GA(String msg){
    }
    // endregion
}
