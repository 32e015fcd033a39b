/*
 * Builds a list of categories with their subcategories from an XML file, which is either a file in
 * app storage or a bundled asset, and derives lookups from that list. getCategories does the
 * parsing. Each lookup method parses the whole file again on every call and then scans the result.
 * Categories whose id is above a known-count threshold are merged into one synthetic "Autres
 * catégories" entry, whose id is one past that threshold.
 */
package com.garverel.quechoisir.quelcosmetic.Parser;

import android.content.Context;
import android.util.Xml;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.Data.CSousCategorie;
import com.garverel.quechoisir.quelcosmetic.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SousCategoriesParser
{
   private static String CATEGORIE        = "categorie";
   private static String ID               = "id";
   private static String NOM              = "name";
   private static String SOUS_CATEGORIE   = "scategorie";

   /**
    * Reads "list_categories" from app storage when assetsFolder is false and that file exists,
    * otherwise the asset named by the string resource. Any read or parse error is rethrown as a
    * RuntimeException, so no partial list is returned.
    */
   public static List<CCategorie> getCategories(Context _context, boolean assetsFolder)
   {
      // loading vars
      InputStream mStream              = null;
      List<CCategorie> mCategories     = new ArrayList<CCategorie>();
      // This holder is replaced only when a category start tag has an id, so subcategories under a
      // category without an id go into whichever holder is current.
      CCategorie mCategorie            = new CCategorie();
      XmlPullParser parser             = Xml.newPullParser();

      try
      {
         // Read XML
         // grab data
         if (!assetsFolder && _context.getFileStreamPath("list_categories").exists())
            mStream = _context.openFileInput("list_categories");
         else
            mStream = _context.getAssets().open(_context.getString(R.string.categories_scategories_file_path));
         parser.setInput(mStream, null);
         int eventType = parser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT)
         {
            switch (eventType)
            {
               case XmlPullParser.START_DOCUMENT:
                  break;
               case XmlPullParser.START_TAG:
                  String strTag = parser.getName();
                  if (strTag.equalsIgnoreCase(CATEGORIE))
                  {
                     String strId = parser.getAttributeValue("", ID);
                     // An id that is not an integer throws and aborts the whole parse.
                     if (strId != null)
                     {
                        // create new category
                        mCategorie = new CCategorie();
                        // set values
                        mCategorie.id = Integer.parseInt(parser.getAttributeValue("", ID));
                        mCategorie.nom = parser.getAttributeValue("", NOM);
                     }
                  } else if (strTag.equalsIgnoreCase(SOUS_CATEGORIE))
                  {
                     // set values
                     String strId = parser.getAttributeValue("", ID);
                     if (strId != null)
                     {
                        String strName = parser.getAttributeValue("", NOM);
                        int sousCategorieID = Integer.parseInt(parser.getAttributeValue("", ID));
                        // A subcategory without a name is dropped, but its id is still parsed, so
                        // a bad id aborts the parse.
                        if (strName != null)
                           mCategorie.sousCategories.add(new CSousCategorie(strName, sousCategorieID));
                     }
                  }
                  break;
               case XmlPullParser.TEXT:
                  break;
               case XmlPullParser.END_TAG:
                  String strEndTag = parser.getName();
                  if (strEndTag.equalsIgnoreCase(CATEGORIE))
                  {
                     // add category to list
                     if (mCategorie.nom != null && !mCategorie.nom.equals("") && mCategorie.sousCategories.size() > 0)
                     {
                        // A category is kept only if it has a non-empty name and at least one
                        // subcategory. A rejected holder stays current until the next category
                        // start with an id replaces it.
                        mCategories.add(mCategorie);
                        mCategorie = new CCategorie();
                     }
                  }
            }
            eventType = parser.next();
         }
      } catch (Exception pe)
      {
         throw new RuntimeException(pe);
      } finally
      {
         if (mStream != null)
         {
            try
            {
               mStream.close();
            } catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }

      return mCategories;
   }

   /**
    * Returns null when no category has the id, which includes categories dropped for having no
    * name or no subcategory.
    */
   public static CCategorie getCategorieByID(Context context, int id, boolean assetsFolder)
   {
      List<CCategorie> mCategories = getCategories(context, assetsFolder);
      for (CCategorie mCategorie : mCategories)
      {
         if (mCategorie.id == id)
            return mCategorie;
      }
      return null;
   }

   public static CCategorie getUnknownCategorie(Context _context, int nKnownedCategories, boolean assetsFolder)
   {
      List<CCategorie> mCategories  = getCategories(_context, assetsFolder);
      CCategorie unknownCategorie   = new CCategorie();
      unknownCategorie.nom          = "Autres catégories";
      // With nKnownedCategories = 5, categories 6, 7 and 8 merge into one entry with id 6 that
      // holds all their subcategories; it is empty when no category id exceeds 5.
      unknownCategorie.id           = nKnownedCategories + 1;
      for (CCategorie mCategorie : mCategories)
      {
         if (mCategorie.id > nKnownedCategories)
            unknownCategorie.sousCategories.addAll(mCategorie.sousCategories);
      }

      return unknownCategorie;
   }

   public static CCategorie getCategorieBySousCatID(Context _context, int sousCatID, boolean assetsFolder)
   {
      List<CCategorie>  mCategories          = getCategories(_context, assetsFolder);
      CCategorie        unknownCategorie  = new CCategorie();
      unknownCategorie.nom                = "Autres catégories";
      unknownCategorie.id                 = MainActivity.Companion.getNUMBER_KNOWED_CATEGORIES() + 1;
      for (CCategorie mCategorie : mCategories)
      {
         // Subcategories of merged categories are only collected, never searched. With a threshold
         // of 5 and sousCatID 42 found only in category 7, the result is the synthetic entry with
         // id 6.
         if (mCategorie.id > MainActivity.Companion.getNUMBER_KNOWED_CATEGORIES())
         {
            unknownCategorie.sousCategories.addAll(mCategorie.sousCategories);
         } else
         {
            for (CSousCategorie mSousCategorie : mCategorie.sousCategories)
            {
               if (mSousCategorie.id == sousCatID)
                  return mCategorie;
            }
         }
      }
      // Also returned when no known category lists sousCatID, so this method never returns null.
      return unknownCategorie;
   }
}
