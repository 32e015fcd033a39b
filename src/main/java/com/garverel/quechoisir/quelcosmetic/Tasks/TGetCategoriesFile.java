package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.garverel.quechoisir.quelcosmetic.Tools.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Tâche quotidienne : télécharge le XML des catégories dans le fichier privé "list_categories" lu
 * par SousCategoriesParser. The file is only replaced by a reply that SousCategoriesParser can read
 * and that holds at least one category: a broken file would make getCategories throw.
 */
public class TGetCategoriesFile extends AsyncTask<String, Integer, Long> {

    private static final String FILENAME = "list_categories";
    private static final String FILENAME_TEMP = "list_categories.tmp";

    private Context context;

    public TGetCategoriesFile(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Long doInBackground(String... params) {
        if (params.length > 0) {
            try {
                byte[] data = Telechargement.get(params[0]);
                if (data != null && nombreCategories(data) > 0) {
                    // Written aside then renamed, so a reader never sees a half-written file
                    FileOutputStream out = context.openFileOutput(FILENAME_TEMP, Context.MODE_PRIVATE);
                    out.write(data);
                    out.close();
                    File temp = context.getFileStreamPath(FILENAME_TEMP);
                    if (!temp.renameTo(context.getFileStreamPath(FILENAME))) {
                        temp.delete();
                    }
                }
            } catch (Exception ex) {
                Logger.LogUFC("error:" + ex);
            }
        }
        return null;
    }

    /**
     * Counts the categories SousCategoriesParser.getCategories would return from data (a category
     * with an id, a non-empty name and at least one named sub-category). Throws where it would
     * throw (non-integer id, bad XML).
     */
    private static int nombreCategories(byte[] data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), null);
        int nombre = 0;
        String nom = null;
        int nombreSousCategories = 0;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equalsIgnoreCase("categorie") && parser.getAttributeValue("", "id") != null) {
                    Integer.parseInt(parser.getAttributeValue("", "id"));
                    nom = parser.getAttributeValue("", "name");
                    nombreSousCategories = 0;
                } else if (parser.getName().equalsIgnoreCase("scategorie") && parser.getAttributeValue("", "id") != null) {
                    Integer.parseInt(parser.getAttributeValue("", "id"));
                    if (parser.getAttributeValue("", "name") != null) {
                        nombreSousCategories++;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("categorie")) {
                if (nom != null && !nom.equals("") && nombreSousCategories > 0) {
                    nombre++;
                    nom = null;
                    nombreSousCategories = 0;
                }
            }
            eventType = parser.next();
        }
        return nombre;
    }
}
