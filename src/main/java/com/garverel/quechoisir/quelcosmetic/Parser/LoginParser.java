package com.garverel.quechoisir.quelcosmetic.Parser;
// SKELETON: to be written
import java.io.InputStream;
public class LoginParser {
    public static boolean parseLogin(InputStream in) throws Exception { return false; }
}
