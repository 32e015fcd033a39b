/*
 * Reads a login reply from a stream with an XML pull parser, turns it into a yes or no answer, and
 * closes the stream in every case.
 */
package com.garverel.quechoisir.quelcosmetic.Parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LoginParser {

    private static final String FIELD_SUCCESS = "success";

    /**
     * Reads the login reply {@code <result><success>1</success><message>…</message></result>}:
     * true only when the success element holds "1". A reply that is not XML gives false.
     */
    public static boolean parseLogin(InputStream in) throws Exception {
        boolean isLogged = false;
        // Holds the last text since the latest start tag; because START_TAG resets it, an empty
        // <success/> leaves it null and gives false.
        String text = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(in, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        text = null;
                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // With several success elements the last one decides, so
                        // <success>1</success><success>0</success> gives false.
                        if (parser.getName().equalsIgnoreCase(FIELD_SUCCESS)) {
                            // " 1 " trims to "1" and counts as logged in; "01" or "true" does not.
                            isLogged = text != null && text.trim().equals("1");
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            // A parse error gives false even after a success of 1 was read; finally still closes
            // the stream.
            return false;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return isLogged;
    }
}
