package com.garverel.quechoisir.quelcosmetic.Tools;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The XML file of an add-product request folder: one element per key under a "request" root,
 * e.g. {@code <request><type>0</type><ean>3401234567890</ean>...</request>}.
 */
public class XmlWriterReaderRequest {

    private static final String ROOT = "request";

    /**
     * Writes values to dirPath + fileName (dirPath ends with "/"), replacing the file. A null value
     * gives an empty element. Errors are ignored: the folder then stays invalid for FolderMng.
     */
    public static void writeSimpleXmlRequest(String dirPath, String fileName, Map<String, String> values) {
        OutputStream out = null;
        try {
            new File(dirPath).mkdirs();
            out = new FileOutputStream(new File(dirPath, fileName));
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", ROOT);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                serializer.startTag("", entry.getKey());
                serializer.text(entry.getValue() == null ? "" : entry.getValue());
                serializer.endTag("", entry.getKey());
            }
            serializer.endTag("", ROOT);
            serializer.endDocument();
            serializer.flush();
        } catch (Exception ex) {
            Logger.LogUFC("error:" + ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads back what writeSimpleXmlRequest wrote: element name → text. Never null: a missing or
     * bad file gives an empty map.
     */
    public static Map<String, String> readSimpleXmlRequest(String dirPath, String fileName) {
        Map<String, String> values = new HashMap<>();
        InputStream in = null;
        try {
            in = new FileInputStream(new File(dirPath, fileName));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String key = null;
            String text = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Les valeurs sont les enfants directs de la racine
                        key = parser.getDepth() == 2 ? parser.getName() : null;
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text += parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (key != null && key.equals(parser.getName())) {
                            values.put(key, text);
                        }
                        key = null;
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            values.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return values;
    }
}
