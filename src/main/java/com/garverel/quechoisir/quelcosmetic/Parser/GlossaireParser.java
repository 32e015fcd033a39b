/*
 * Downloads an XML glossary from a URL and turns each ingredient element into a CGlossaireItem
 * appended to the returned CGlossaire, in document order. One pull-parser pass keeps the current
 * ingredient's fields in local variables. An ingredient start tag resets them, text events store
 * the latest text, and end tags copy that text into the matching field or, on the ingredient's own
 * end tag, build the item. Any exception during download or parsing gives null instead of a
 * partial glossary.
 */
package com.garverel.quechoisir.quelcosmetic.Parser;

import android.util.Xml;

import com.garverel.quechoisir.quelcosmetic.Data.CGlossaire;
import com.garverel.quechoisir.quelcosmetic.Data.CGlossaireItem;
import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GlossaireParser {

    public static CGlossaire parseGlossaire(String url) {
        CGlossaire glossaire = new CGlossaire();

        String name;
        // Holds the latest text event. Each start tag clears it, so an empty element never takes
        // the previous element's value.
        String text = null;

        List<String> listSynonyme = null;

        // Stays null until the first ingredient start tag, so field elements seen before any
        // ingredient are ignored.
        String tagName = null;
        String title = null;
        String famille = null;
        String sousFamille = null;
        String description = null;

        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;

        try {
            URL pageUrl = new URL(url);
            URLConnection urlConnection = pageUrl.openConnection();
            stream = urlConnection.getInputStream();

            parser.setInput(stream, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if (name.equalsIgnoreCase(CIngredient.FIELD_INGREDIENT)) {
                            tagName = name;
                            // Each ingredient gets a fresh list, so items never share synonyms.
                            // Title is reset so a title from the previous ingredient cannot
                            // complete this one.
                            listSynonyme = new ArrayList<>();
                            title = null;
                            text = null;
                            famille = null;
                            sousFamille = null;
                            description = null;

                        } else {
                            text = null;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // An ingredient with no title element is dropped. The name test comes
                        // first, so the ingredient's own end tag never reaches the field branch.
                        if (name.equalsIgnoreCase(CIngredient.FIELD_INGREDIENT) && title != null) {
                            glossaire.listItem.add(new CGlossaireItem(title, famille, sousFamille, description, listSynonyme));
                        } else if (text != null && tagName != null && tagName.equalsIgnoreCase(CIngredient.FIELD_INGREDIENT)) {
                            if (name.equalsIgnoreCase(CGlossaireItem.FIELD_TITLE)) {
                                title = text;
                            } else if (name.equalsIgnoreCase(CGlossaireItem.FIELD_FAMILY)) {
                                famille = text;
                            } else if (name.equalsIgnoreCase(CGlossaireItem.FIELD_SUBFAMILY)) {
                                sousFamille = text;
                            } else if (name.equalsIgnoreCase(CGlossaireItem.FIELD_BODY)) {
                                description = text;
                            } else if (name.equalsIgnoreCase(CGlossaireItem.FIELD_SYNONYM)) {
                                // Synonyms accumulate in the list, while every other field keeps
                                // only the last value seen.
                                listSynonyme.add(text);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            // The partly filled glossary is discarded, and the finally block still closes the
            // stream.
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return glossaire;
    }
}
