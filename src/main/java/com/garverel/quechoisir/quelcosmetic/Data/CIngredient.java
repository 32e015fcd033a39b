/*
 * Models one ingredient with four single-character ratings (noteBebe, noteAdo, noteAdulte,
 * noteEnceinte), a comment, an allergen flag, a group, a subfamily and synonyms. Each rating
 * getter reports an unset char (value 0) as 'A'. getNote joins the four effective ratings into one
 * four-letter string, so an ingredient with no ratings set reads as "AAAA".
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;
import java.util.List;

public class CIngredient implements java.io.Serializable
{
    /**
     * FIELD_NOM and FIELD_COMMENTAIRE hold the same values as the glossary item's title and body
     * keys, "name" and "comment".
     */
    public static String FIELD_INGREDIENT = "ingredient";
    public static String FIELD_NOTE_ADO     =   "rate_child";
    public static String FIELD_NOTE_ADULTE  =   "rate_adult";
    public static String FIELD_NOTE_BEBE     =  "rate_baby";
    public static String FIELD_NOTE_ENCEINTE = "rate_pregnant";
    public static String FIELD_ALLERGEN = "allergen";
    public static String FIELD_NOM = "name";
    public static String FIELD_COMMENTAIRE = "comment";
    public static String FIELD_GROUP = "group";
    public static String FIELD_SUBFAMILY = "group_subfamily";
    public static String FIELD_SYNONYMS_LIST = "synonyms";
    public static String FIELD_SYNONYM = "synonym";

    public static String FIELD_GROUP_NAME = "group_name";

    public String nom;
    public char noteBebe;
    public char noteAdo;
    public char noteAdulte;
    public char noteEnceinte;
    public String commentaire;
    public boolean isAllergen;

    public String nomSubfamily;
    public String nomGroupe;
    public List<String> listSynonyme;

    /**
     * Rating chars stay 0 after this constructor, and the getters read 0 as 'A'.
     */
    public CIngredient()
    {
        listSynonyme = new ArrayList<>();
    }

    /**
     * Parameter order is bebe, grossesse, ado, adulte, which differs from the field order;
     * note_grossesse fills noteEnceinte.
     */
    public CIngredient(String nom, char note_bebe, char note_grossesse, char note_ado, char note_adulte, String commentaire)
    {
        this.nom = nom;
        this.noteBebe = note_bebe;
        this.noteAdo = note_ado;
        this.noteAdulte = note_adulte;
        this.noteEnceinte = note_grossesse;
        this.commentaire = commentaire;
    }

    /**
     * A char of 0 means the rating was never set and is reported as 'A'. 'A' is the one value that
     * CProduit.getIngredientsRisquesParPopulationTouche leaves out.
     */
    public char getNoteBebe()
    {
        if(noteBebe == 0)
            return 'A';
        else
            return noteBebe;
    }

    public char getNoteAdo()
    {
        if(noteAdo == 0)
            return 'A';
        else
            return noteAdo;
    }

    public char getNoteAdulte()
    {
        if(noteAdulte == 0)
            return 'A';
        else
            return noteAdulte;
    }

    public char getNoteEnceinte()
    {
        if(noteEnceinte == 0)
            return 'A';
        else
            return noteEnceinte;
    }

    /**
     * An ingredient counts as complete once it has a non-empty name; no other field is checked.
     */
    public boolean isComplete()
    {
        return (nom != null && nom.length() > 0);
    }

    public boolean hasComment()
    {
        return (commentaire != null && commentaire.length() > 0);
    }

    /**
     * Example: noteBebe 'B' with the other three unset gives "BAAA".
     */
    public String getNote()
    {
        //BEBE, ADO, ADULTE, ENCEINTE
        return ""+getNoteBebe()+getNoteAdo()+getNoteAdulte()+getNoteEnceinte();
    }
}
