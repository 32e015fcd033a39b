/*
 * Holds a category's name, id, image resource and its sub-categories, and offers two lookups over
 * them: every sub-category name in list order, or one sub-category by id.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;
import java.util.List;

public class CCategorie implements java.io.Serializable
{
    public String nom = null;
    public int id = 0;
    public int imageRes;

    public List<CSousCategorie> sousCategories = new ArrayList<>();

    public List<String> getListSousCategoriesName()
    {
        List<String> listResult = new ArrayList<>();
        for(CSousCategorie csc : sousCategories)
        {
            listResult.add(csc.nom);
        }
        return listResult;
    }

    public CSousCategorie getSousCategorieByID(int sousCategorieID)
    {
        for(CSousCategorie csc : sousCategories)
        {
            if(csc.id == sousCategorieID)
                return csc;
        }

        // When no sub-category has the requested id, a new one carrying that id and an empty name
        // is returned, so callers never receive null.
        return new CSousCategorie("", sousCategorieID);
    }
}
