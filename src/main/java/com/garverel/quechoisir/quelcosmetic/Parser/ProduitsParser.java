/*
 * Downloads product XML from a URL and maps it onto CProduit objects, with one pull-parser pass
 * per call. parseProduit fills a single product with its ingredients, parseProduitStory returns
 * each product element as a list entry, and parseListeProduits returns a lighter CListProduct with
 * the total count and summary fields. Each method keeps the same two pieces of state: text holds
 * the latest text event and is cleared at every start tag, and tagName names the section (product,
 * category, subcategory, image or ingredient list) that decides where an end tag's text goes. Any
 * exception makes a method return null, and an opened stream is closed in finally.
 */
package com.garverel.quechoisir.quelcosmetic.Parser;

import android.util.Xml;

import com.garverel.quechoisir.quelcosmetic.Data.CIngredient;
import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProduitsParser {

    /**
     * Returns null in several cases: the produits count is "0" or missing, a produit id is absent
     * or not an integer, or any network or parse error occurs. Otherwise it returns one CProduit.
     */
    public static CProduit parseProduit(String url) {

        CProduit productResult = new CProduit();
        // Replaced at each ingredient-list start and after each ingredient end tag, so fields
        // never carry over from one ingredient to the next.
        CIngredient ingredient = new CIngredient();

        String text = null;
        String tagName = null;
        String name;

        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;

        try {

            URL pageUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) pageUrl
                    .openConnection();
            // Limits only connection setup, to 10000 ms; no read timeout is set here.
            httpURLConnection.setConnectTimeout(10000);

            stream = httpURLConnection.getInputStream();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() gives null for text events, but name is only read in the two tag
                // cases.
                name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if (name.equalsIgnoreCase(CProduit.FIELD_PRODUITS)) {
                            // An empty namespace reads the unprefixed attribute. A missing
                            // attribute yields null, the equalsIgnoreCase call then throws, and
                            // the catch returns null.
                            String nbElement = parser.getAttributeValue("", CProduit.FIELD_NB_PRODUIT);
                            if (nbElement.equalsIgnoreCase("0")) {
                                return null;
                            }

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            String id = parser.getAttributeValue("", "id");
                            // This method never creates a second product, so a later produit
                            // element would overwrite this id and the other fields on the same
                            // object.
                            productResult.id = Integer.parseInt(id);
                            tagName = name;

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            ingredient = new CIngredient();
                            tagName = name;

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_IMAGE)) {
                            // While tagName is image, none of the end-tag branches below match a
                            // child element, so nothing inside an image element is stored until
                            // the image closes.
                            tagName = name;
                        }
                        // Clearing here means an end tag sees only text read after the most recent
                        // start tag.
                        text = null;

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // End tags are skipped until a tracked section opens. The explicit next()
                        // is needed because continue bypasses the advance at the bottom of the
                        // loop.
                        if (tagName == null ) {
                            eventType = parser.next();
                            continue;
                        }

                        // tagName says which section the closing field belongs to. It changes when
                        // a tracked section opens, and goes back to produit when a nested one
                        // (category, subcategory, image, ingredients) closes.
                        if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE) || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_IMAGE) || name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            tagName = CProduit.FIELD_PRODUIT;

                        } else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            if (name.equalsIgnoreCase(CProduit.FIELD_MARQUE))
                                productResult.marque = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_LIBELLE))
                                productResult.libelle = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_COMMENTAIRE))
                                productResult.commentaire = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_CONTENANCE))
                                productResult.contenance = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_EAN))
                                productResult.ean = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_DATE)) {
                                // Utilis gets the raw text, the pattern the text is expected to
                                // match, and the display pattern to produce.
                                productResult.date = Utilis.formateDateFromstring("yyyy-MM-dd hh:mm:ss", "dd MMM yyyy", text);
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT_RINCE)) {
                                // Only the text "1" counts as true; "0", "true" or any other value
                                // gives false.
                                if ("1".equalsIgnoreCase(text)) {
                                    productResult.produitRince = true;
                                } else {
                                    productResult.produitRince = false;
                                }
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT_ALLERGEN)) {
                                if ("1".equalsIgnoreCase(text)) {
                                    productResult.contientAllergen = true;
                                } else {
                                    productResult.contientAllergen = false;
                                }

                            } else if (name.equalsIgnoreCase(CProduit.FIELD_NOTE))
                                productResult.note = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_BIG))
                                productResult.imageURLBig = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_LIGHT))
                                productResult.imageURLLight = text;
                            else if (name.equalsIgnoreCase(CProduit.FIELD_URL_WEBSITE))
                                productResult.urlFicheProduit = text;

                        } // **************************************** /Fin FIELD_PRODUIT ******************//

                        else if (tagName.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            // Every ingredient field needs text, but the ingredient end test at
                            // the bottom of this chain does not. An ingredient is therefore closed
                            // even when no text followed its last start tag.
                            if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOM)) {
                                ingredient.nom = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_GROUP_NAME)) {
                                ingredient.nomGroupe = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_SUBFAMILY)) {
                                ingredient.nomSubfamily = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_SYNONYM)) {
                                // Synonyms are appended, so several synonym elements all end up in
                                // the list.
                                ingredient.listSynonyme.add(text);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_COMMENTAIRE)) {
                                ingredient.commentaire = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_ALLERGEN)) {
                                ingredient.isAllergen = text.equalsIgnoreCase("1");
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_BEBE)) {
                                // Only the first character of a rating text is kept; for example,
                                // "AB" stores 'A'. An empty text would throw and make the whole
                                // parse return null.
                                ingredient.noteBebe = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ENCEINTE)) {
                                ingredient.noteEnceinte = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ADO)) {
                                ingredient.noteAdo = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ADULTE)) {
                                ingredient.noteAdulte = text.charAt(0);
                            } else if (name.equalsIgnoreCase(CIngredient.FIELD_INGREDIENT)) {
                                // Ingredients that fail isComplete() are dropped. A fresh
                                // CIngredient is made either way, so the next ingredient starts
                                // empty.
                                if (ingredient.isComplete())
                                    productResult.composition.add(ingredient);

                                ingredient = new CIngredient();
                            }

                        } // *******************************/FIN FIELD_COMPOSITION_LISTE ********************//

                        else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)) {
                            // Category values go straight onto the product, and only the name and
                            // id elements are read.
                            if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_NAME)) {
                                productResult.nomCategorie = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_ID)) {
                                productResult.categorieID = text;
                            }

                        } // ***************************/FIN FIELD_CATEGORIE**********************//

                        else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)) {
                            // The subcategory section also carries a comment, stored in
                            // commentaireCategorie.
                            if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_NAME)) {
                                productResult.nomSousCategorie = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_ID)) {
                                productResult.sousCategorieID = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_COMMENT
                            )) {
                                productResult.commentaireCategorie = text;
                            }
                        }// *****************************/FIN FIELD_SOUS_CATEGORIE****************************//

                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            // Here the error is neither logged nor rethrown; the caller only sees null.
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

        // All fields that never appeared keep whatever CProduit's constructor gave them.
        return productResult;
    }

    /**
     * Returns one CProduit per produit element in document order, each stamped with the count from
     * the produits element. A count of "0" or any error gives null rather than an empty list. A
     * document with no produit elements gives an empty list.
     */
    public static List<CProduit> parseProduitStory(String url) {

        List<CProduit> productResult = new ArrayList<>();
        // The product being filled. It is added and replaced at each produit end tag, so every
        // list entry is a distinct object.
        CProduit produit = new CProduit();

        // Stays 0 if no produits element is seen before the products.
        int nbProduit = 0;
        CIngredient ingredient = new CIngredient();

        String text = null;
        String tagName = null;
        String name;

        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;

        try {

            URL pageUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) pageUrl
                    .openConnection();
            httpURLConnection.setConnectTimeout(10000);

            stream = httpURLConnection.getInputStream();
            parser.setInput(stream, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if (name.equalsIgnoreCase(CProduit.FIELD_PRODUITS)) {
                            String nbElement = parser.getAttributeValue("", CProduit.FIELD_NB_PRODUIT);
                            if (nbElement.equalsIgnoreCase("0")) {
                                return null;
                            }

                            // The attribute is read and parsed again here, and a non-numeric value
                            // throws and gives null. For a count attribute of "12", nbProduit
                            // becomes 12 and is copied into every product.
                            nbProduit = Integer.parseInt(parser.getAttributeValue("", CProduit.FIELD_NB_PRODUIT));
                        } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            String id = parser.getAttributeValue("", "id");
                            // The id is set at the start tag, before any of the product's fields
                            // are read.
                            produit.id = Integer.parseInt(id);
                            tagName = name;

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            ingredient = new CIngredient();
                            tagName = name;

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_IMAGE)) {
                            tagName = name;
                        }
                        text = null;

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // The same skip as in parseProduit; next() must be called here because
                        // continue bypasses the advance at the loop's end.
                        if (tagName == null) {
                            eventType = parser.next();
                            continue;
                        }

                        // This check runs before the section rules, so a product is saved when it
                        // closes whatever tagName holds. Renewing the ingredient keeps a partly
                        // read one from carrying into the next product. tagName is left as is, and
                        // the next produit start sets it again.
                        if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            produit.nbProduct = nbProduit;
                            productResult.add(produit);
                            produit = new CProduit();
                            ingredient = new CIngredient();

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE) || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_IMAGE) || name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            // Leaving a nested section: later fields belong to the product again.
                            tagName = CProduit.FIELD_PRODUIT;

                        } else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            if (name.equalsIgnoreCase(CProduit.FIELD_MARQUE))
                                produit.marque = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_LIBELLE))
                                produit.libelle = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_COMMENTAIRE))
                                produit.commentaire = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_CONTENANCE))
                                produit.contenance = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_EAN))
                                produit.ean = text;

                            else if (name.equalsIgnoreCase(CProduit.FIELD_DATE)) {
                                // The date text is reformatted through Utilis, as in parseProduit.
                                produit.date = Utilis.formateDateFromstring("yyyy-MM-dd hh:mm:ss", "dd MMM yyyy", text);
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT_RINCE)) {
                                if ("1".equalsIgnoreCase(text)) {
                                    produit.produitRince = true;
                                } else {
                                    produit.produitRince = false;
                                }

                            } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT_ALLERGEN)) {
                                if ("1".equalsIgnoreCase(text)) {
                                    produit.contientAllergen = true;
                                } else {
                                    produit.contientAllergen = false;
                                }
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_NOTE)) {
                                produit.note = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_BIG)) {
                                produit.imageURLBig = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_LIGHT)) {
                                produit.imageURLLight = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_URL_WEBSITE)) {
                                produit.urlFicheProduit = text;
                            }

                        } // **************************************** /Fin FIELD_PRODUIT ******************//

                        else if (tagName.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            // As in parseProduit, each ingredient field is written only when text
                            // was read after the most recent start tag.
                            if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOM)) {
                                ingredient.nom = text;

                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_GROUP_NAME)) {
                                ingredient.nomGroupe = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_SUBFAMILY)) {
                                ingredient.nomSubfamily = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_SYNONYM)) {
                                ingredient.listSynonyme.add(text);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_COMMENTAIRE)) {
                                ingredient.commentaire = text;
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_ALLERGEN)) {
                                ingredient.isAllergen = text.equalsIgnoreCase("1");
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_BEBE)) {
                                ingredient.noteBebe = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ENCEINTE)) {
                                ingredient.noteEnceinte = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ADO)) {
                                ingredient.noteAdo = text.charAt(0);
                            } else if (text != null && name.equalsIgnoreCase(CIngredient.FIELD_NOTE_ADULTE)) {
                                ingredient.noteAdulte = text.charAt(0);
                            } else if (name.equalsIgnoreCase(CIngredient.FIELD_INGREDIENT)) {
                                // Incomplete ingredients are skipped, but the holder is renewed in
                                // both cases.
                                if (ingredient.isComplete())
                                    produit.composition.add(ingredient);

                                ingredient = new CIngredient();
                            }

                        } // *******************************/FIN FIELD_COMPOSITION_LISTE ********************//

                        else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)) {
                            // Category name and id go onto the product currently being filled, not
                            // onto any earlier list entry.
                            if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_NAME)) {
                                produit.nomCategorie = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_ID)) {
                                produit.categorieID = text;
                            }

                        } // ***************************/FIN FIELD_CATEGORIE**********************//

                        else if (text != null && tagName.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)) {
                            if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_NAME)) {
                                produit.nomSousCategorie = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_ID)) {
                                produit.sousCategorieID = text;
                            } else if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_COMMENT)) {
                                produit.commentaireCategorie = text;
                            }
                        }// *****************************/FIN FIELD_SOUS_CATEGORIE****************************//

                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception ex) {
            // Only the exception message is logged before the partial list is discarded.
            Logger.LogUFC(ex.getMessage());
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

        // The list may hold fewer entries than nbProduit if the document has fewer produit
        // elements; no check compares them.
        return productResult;
    }

    /**
     * Builds a summary list. The produits count goes into numberProduct, and each produit element
     * becomes a CProduit with brand, label, size, EAN, date, rating, image and web URLs, allergen
     * flag and category data. Ids, comments, rinse flags and ingredients are not read. Unlike the
     * other two methods, a count of "0" does not return null; with no produit elements it yields
     * an empty list with numberProduct 0.
     */
    public static CListProduct parseListeProduits(String url) {

        CListProduct listProduct = new CListProduct();
        // Replaced at each produit start tag, so every list entry is a distinct object.
        CProduit product = new CProduit();

        String text = null;
        String tagName = null;
        String name;

        XmlPullParser parser = Xml.newPullParser();
        InputStream stream = null;

        try {

            URL pageUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) pageUrl
                    .openConnection();

            // No timeout is set on this connection, unlike in the two methods above.
            stream = httpURLConnection.getInputStream();
            parser.setInput(stream, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if (name.equalsIgnoreCase(CProduit.FIELD_PRODUITS)) {
                            // A missing or non-numeric count throws, and the method returns null.
                            listProduct.numberProduct = Integer.parseInt(parser.getAttributeValue("",
                                    CProduit.FIELD_NB_PRODUIT));
                        } else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            product = new CProduit();
                            tagName = name;

                        } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                                || name.equalsIgnoreCase(CProduit.FIELD_IMAGE)
                                || name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                            // The ingredient list is tracked only so that its contents are
                            // ignored. No branch below handles tagName equal to the ingredient
                            // list, so ingredient elements never reach the product.
                            tagName = name;
                        }
                        text = null;

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                            // Each produit end tag adds the current product, whether or not any
                            // text was seen.
                            listProduct.listProduct.add(product);

                        } else if (text != null && tagName != null) {
                            // Closing a category, subcategory, image or ingredients element sets
                            // tagName back to produit, so later fields go to the product again.
                            // This only happens when some text was seen since the last start tag.
                            if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE) || name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE) || name.equalsIgnoreCase(CProduit.FIELD_IMAGE) || name.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE)) {
                                tagName = CProduit.FIELD_PRODUIT;

                            } else if (tagName.equalsIgnoreCase(CProduit.FIELD_PRODUIT)) {
                                // Unlike the other methods, this chain has no comment or rinse
                                // fields; those elements are passed over.
                                if (name.equalsIgnoreCase(CProduit.FIELD_MARQUE))
                                    product.marque = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_LIBELLE))
                                    product.libelle = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_CONTENANCE))
                                    product.contenance = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_EAN))
                                    product.ean = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_DATE)) {
                                    // The date text is reformatted through Utilis with the same
                                    // patterns as the other methods.
                                    product.date = Utilis.formateDateFromstring("yyyy-MM-dd hh:mm:ss", "dd MMM yyyy", text);
                                } else if (name.equalsIgnoreCase(CProduit.FIELD_NOTE))
                                    product.note = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_BIG))
                                    product.imageURLBig = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_LIGHT))
                                    product.imageURLLight = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_URL_WEBSITE))
                                    product.urlFicheProduit = text;
                                else if (name.equalsIgnoreCase(CProduit.FIELD_PRODUIT_ALLERGEN)) {
                                    // Only the text "1" gives true.
                                    product.contientAllergen = "1".equalsIgnoreCase(text);
                                }

                            } else if (tagName.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)) {
                                // Category name and id are copied as raw text.
                                if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_NAME)) {
                                    product.nomCategorie = text;
                                } else if (name.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_ID)) {
                                    product.categorieID = text;
                                }

                            } else if (tagName.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)) {
                                // Only the subcategory name and id are read; its comment element
                                // is ignored here.
                                if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_NAME)) {
                                    product.nomSousCategorie = text;
                                } else if (name.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_ID)) {
                                    product.sousCategorieID = text;
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            // The error is neither logged nor rethrown, and the partial list is discarded.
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

        // numberProduct comes from the attribute, not from counting entries, so it may differ from
        // listProduct.size().
        return listProduct;
    }
}
