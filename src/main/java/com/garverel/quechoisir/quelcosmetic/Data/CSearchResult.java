/*
 * Holds one search response: a total count, a count for the search, and the matching products.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;
import java.util.List;

public class CSearchResult
{

    public static final String FIELD_TOTAL_BASE = "products_count";
    public static final String FIELD_TOTAL_RECHERCHE = "count";
    public static final String FIELD_SCAT_ID = "categorie_id";
    public static final String FIELD_SCAT_NAME = "categorie_name";

    public static final int TYPE_PRODUIT = 0;
    public static final int TYPE_CATEGORIE = 1;
    public static final int TYPE_SOUS_CATEGORIE = 2;

    /**
     * Both counts start at 0 and are set apart from the size of resultatRecherche.
     */
    public int nTotal = 0;
    public int nRecherche = 0;
    public List<CProduit> resultatRecherche = new ArrayList<>();
}
