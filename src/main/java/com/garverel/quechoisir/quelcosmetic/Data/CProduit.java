/*
 * Describes one product: name, brand, rating string, category and sub-category, images, banner
 * texts and its ingredient composition. The IDX_NOTE_* constants pick which CIngredient rating
 * getIngredientsRisquesParPopulationTouche tests. getIngredientsAllergenes filters the same
 * composition list on each ingredient's isAllergen. estSain looks only at the product's own note
 * string.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;

public class CProduit implements java.io.Serializable {

    /**
     * Indices 0 to 3 run adulte, ado, bebe, enceinte. That differs from the letter order of
     * CIngredient.getNote (bebe, ado, adulte, enceinte), so an index is not a position in that
     * string.
     */
    public static final int IDX_NOTE_ADULTE     =   0;
    public static final int IDX_NOTE_ADO       =   1;
    public static final int IDX_NOTE_BEBE       =   2;
    public static final int IDX_NOTE_ENCEINTE   =   3;

    /**
     * Several keys share a value: "name" serves FIELD_LIBELLE, FIELD_CATEGORIE_NAME and
     * FIELD_SOUS_CATEGORIE_NAME, and "id" serves the three ID keys.
     */
    public static String FIELD_NB_PRODUIT = "count";
    public static String FIELD_LIBELLE = "name";
    public static String FIELD_MARQUE = "brand";
    public static String FIELD_IMAGE = "image";
    public static String FIELD_NOTE = "rate";
    public static String FIELD_PRODUIT_ALLERGEN = "has_allergen";
    public static String FIELD_CATEGORIE = "categorie";
    public static String FIELD_SOUS_CATEGORIE = "scategorie";
    public static String FIELD_CATEGORIE_NAME   = "name";
    public static String FIELD_CATEGORIE_ID     = "id";
    public static String FIELD_SOUS_CATEGORIE_NAME = "name";
    public static String FIELD_SOUS_CATEGORIE_ID   = "id";
    public static String FIELD_SOUS_CATEGORIE_COMMENT = "categorie_comment";
    public static String FIELD_PRODUITS             = "products";
    public static String FIELD_PRODUIT             = "product";
    public final static String FIELD_ID_PRODUIT = "id";

    public static String FIELD_IMG_BAN = "img-url";

    public static String FIELD_TITLE_BAN = "title";
    public static String FIELD_BODY_BAN = "body";

    public static String FIELD_ACTION_TITLE_BAN = "action-title";
    public static String FIELD_ACTION_URL_BAN = "action-url";

    public static String FIELD_COMMENTAIRE = "comment";
    public static String FIELD_IMAGE_URL_LIGHT = "image_front_light";
    public static String FIELD_IMAGE_URL_BIG = "image_front_big";
    public static String FIELD_CONTENANCE = "capacity";
    public static String FIELD_EAN = "ean";
    public static String FIELD_DATE = "date_updated";
    public static String FIELD_URL_WEBSITE = "url_fiche_product";

    public static String FIELD_PRODUIT_RINCE = "rinse";

    public static String FIELD_COMPOSITION_LISTE = "ingredients";

    /**
     * Category and sub-category ids are strings here, while CCategorie and CSousCategorie use int
     * ids.
     */
    public int id = 0;
    public String libelle;
    public String marque;
    public String note;
    public String categorieID;
    public String sousCategorieID;
    public String nomCategorie;
    public String nomSousCategorie;
    public String commentaire;
    public String commentaireCategorie;
    public String ean;
    public String contenance;
    public ArrayList<CIngredient> composition;
    public boolean produitRince;
    /**
     * This product-level flag is set separately from the ingredients' own isAllergen flags.
     */
    public boolean contientAllergen;

    public String imageURLLight;
    public String imageURLBig;
    public String titleBan;
    public String bodyBan;
    public String actionTitleBan;
    public String actionUrlBan;
    public String imgBan;

    public String date;

    public int nbProduct = 0;

    public String urlFicheProduit;

    /**
     * composition starts empty so both filter methods can iterate it at once.
     */
    public CProduit()
    {
        composition = new ArrayList<>();
    }

    /**
     * Returns a new list of the ingredients whose effective rating for the given index is anything
     * but 'A'; unset ratings read as 'A' and are left out. Example: index 2 (IDX_NOTE_BEBE) with
     * baby ratings 'A', 'C' and unset keeps only the 'C' ingredient. An index outside 0 to 3
     * matches no case and yields an empty list.
     */
    public ArrayList<CIngredient> getIngredientsRisquesParPopulationTouche(int populationTouche)
    {
        ArrayList<CIngredient> listeIngredientsProblematiques = new ArrayList<>();
        // The switch sits inside the loop, so the index is tested again for each ingredient, and
        // the result keeps composition order.
        for(CIngredient ingred : composition)
        {
            switch(populationTouche)
            {
                case IDX_NOTE_ADULTE: // Adulte
                    if(ingred.getNoteAdulte()!='A')
                        listeIngredientsProblematiques.add(ingred);
                    break;
                case IDX_NOTE_BEBE: // Bebe
                    if(ingred.getNoteBebe()!='A')
                        listeIngredientsProblematiques.add(ingred);
                    break;
                case IDX_NOTE_ADO: // ado
                    if(ingred.getNoteAdo()!='A')
                        listeIngredientsProblematiques.add(ingred);
                    break;
                case IDX_NOTE_ENCEINTE: // enceinte
                    if(ingred.getNoteEnceinte()!='A')
                        listeIngredientsProblematiques.add(ingred);
                    break;
            }
        }
        return listeIngredientsProblematiques;
    }

    /**
     * Keeps, in composition order, the ingredients whose isAllergen flag is true; the
     * product-level contientAllergen field plays no part here.
     */
    public ArrayList<CIngredient> getIngredientsAllergenes()
    {
        ArrayList<CIngredient> listeIngredientsAllergenes = new ArrayList<>();
        for(CIngredient ingred : composition)
        {
            if(ingred.isAllergen)
                listeIngredientsAllergenes.add(ingred);
        }
        return listeIngredientsAllergenes;
    }

    /**
     * Only a note of exactly "AAAA" (A for all four populations), in any case, counts.
     */
    public boolean estSain()
    {
        return note.equalsIgnoreCase("AAAA");
    }

    /**
     * Returns the stored flag as is; it is not recomputed from the composition.
     */
    public boolean contientAllergen()
    {
        return contientAllergen;
    }
}
