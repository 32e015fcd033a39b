/*
 * Downloads an XML search response with an HTTP GET and pull-parses it into a CSearchResult
 * holding the match count, the total count and a list of CProduit entries. One loop walks the
 * parser events. `tag` records which block the parser is inside, and `text` keeps the latest text
 * node; together they decide which field a value goes to when its end tag arrives. Any failure
 * while connecting or parsing returns null rather than a partial result.
 */
package com.garverel.quechoisir.quelcosmetic.Parser;

import android.util.Xml;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Data.CSearchResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class SearchResultParser
{
   /**
    * Blocks on network I/O for the whole parse, and the finally block closes the stream whether
    * parsing succeeds or fails.
    */
   public static CSearchResult parseResult(String url)
   {
      // initiate
      CSearchResult  result   = new CSearchResult();
      CProduit       product  = new CProduit();
      XmlPullParser  parser   = Xml.newPullParser();
      String         text     = null;
      String         tag      = null;
      InputStream    is       = null;
      try
      {
         // Read XML
         // grab data
         HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
         conn.setRequestMethod("GET");
         conn.setDoInput(true);
         is = conn.getInputStream();
         // auto-detect the encoding from the stream
         parser.setInput(is, null);
         int eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT)
         {
            switch (eventType)
            {
               case XmlPullParser.START_DOCUMENT:
                  break;
               case XmlPullParser.START_TAG:
                  String strTag = parser.getName();
                  if (strTag.equalsIgnoreCase(CProduit.FIELD_PRODUITS))
                  {
                     // If the count attribute is missing or not a number, parseInt throws, the
                     // catch runs and the method returns null.
                     result.nRecherche = Integer.parseInt(parser.getAttributeValue("", "count"));
                  }
                  else if (strTag.equalsIgnoreCase(CProduit.FIELD_PRODUIT))
                  {
                     // create new product
                     product  = new CProduit();
                     tag      = strTag;
                  }
                  else if (strTag.equalsIgnoreCase("products_count")
                           || strTag.equalsIgnoreCase(CProduit.FIELD_CATEGORIE)
                           || strTag.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE)
                           || strTag.equalsIgnoreCase(CProduit.FIELD_IMAGE)
                           || strTag.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE))
                  {
                     // Entering a nested block switches the context, so the end tags of its
                     // children are matched against that block's field names instead of the
                     // product's.
                     tag = strTag;
                  }
                  // Clearing here ties a value to the text that follows the latest start tag; an
                  // element with no text leaves text null and sets nothing.
                  text = null;
                  break;
               case XmlPullParser.TEXT:
                  // Text is not cleared at end tags. At a block's closing tag it still holds the
                  // last child's text or whitespace, which lets the context reset below run.
                  text = parser.getText();
                  break;
               case XmlPullParser.END_TAG:
                  String strEndTag = parser.getName();
                  if (strEndTag.equalsIgnoreCase(CProduit.FIELD_PRODUIT))
                  {
                     // add product to result
                     result.resultatRecherche.add(product);
                     // With tag null, the branch below is skipped, so no elements between products
                     // are written into the product just added.
                     tag = null;
                  }
                  else if (text != null && tag != null)
                  {
                     // count
                     if (tag.equalsIgnoreCase("products_count"))
                     {
                        // The total comes from this element's text, while nRecherche comes from
                        // the count attribute.
                        result.nTotal = Integer.parseInt(text);
                     }
                     else if (strEndTag.equalsIgnoreCase(CProduit.FIELD_CATEGORIE) || strEndTag.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE) || strEndTag.equalsIgnoreCase(CProduit.FIELD_IMAGE) || strEndTag.equalsIgnoreCase(CProduit.FIELD_COMPOSITION_LISTE))
                     {
                        // leaving a nested block: back to the product's own fields
                        tag = CProduit.FIELD_PRODUIT;
                     }
                     else if (tag.equalsIgnoreCase(CProduit.FIELD_CATEGORIE))
                     {
                        // Reached only inside a category block, because the closing tags of the
                        // blocks are checked first and reset the context to the product.
                        if (strEndTag.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_NAME))
                        {
                           product.nomCategorie = text;
                        }
                        else if (strEndTag.equalsIgnoreCase(CProduit.FIELD_CATEGORIE_ID))
                        {
                           product.categorieID = text;
                        }
                     }
                     else if (tag.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE))
                     {
                        if (strEndTag.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_NAME))
                        {
                           product.nomSousCategorie = text;
                        }
                        else if (strEndTag.equalsIgnoreCase(CProduit.FIELD_SOUS_CATEGORIE_ID))
                        {
                           product.sousCategorieID = text;
                        }
                     }
                     else if (tag.equalsIgnoreCase(CProduit.FIELD_PRODUIT))
                     {
                        // Direct product fields; any other element name inside a product is
                        // ignored.
                        if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_MARQUE))
                        {
                           product.marque = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_LIBELLE))
                        {
                           product.libelle = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_EAN))
                        {
                           product.ean = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_IMAGE_URL_BIG))
                        {
                           product.imageURLLight = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_DATE))
                        {
                           product.date = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_NOTE))
                        {
                           product.note = text;
                        }
                        else if (text != null && strEndTag.equalsIgnoreCase(CProduit.FIELD_PRODUIT_ALLERGEN))
                        {
                           // Only the exact text "1" marks an allergen. "true", " 1" or any other
                           // value gives false.
                           product.contientAllergen = text.equals("1");
                        }
                     }
                  }
                  break;
            }
            // next() rather than nextToken() is used, so comments and processing instructions
            // never reach the switch.
            eventType = parser.next();
         }
         return result;
      }
      catch (Exception pe)
      {
         // Callers get the same null for a network error, malformed XML and a bad number alike.
         return null;
      }
      finally
      {
         if (is != null)
         {
            try
            {
               // A failure to close is only logged and does not change the returned value.
               is.close();
            } catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
