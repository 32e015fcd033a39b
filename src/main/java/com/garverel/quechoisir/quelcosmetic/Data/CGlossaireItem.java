/*
 * One serializable glossary entry holding a title, body text, family, subfamily and synonym list,
 * all set together through the constructor.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.List;

public class CGlossaireItem implements java.io.Serializable {

    /**
     * These key strings are static but not final, so any code can reassign them.
     */
    public static String FIELD_TITLE = "name";
    public static String FIELD_BODY = "comment";
    public static String FIELD_FAMILY = "group_name";
    public static String FIELD_SUBFAMILY = "group_subfamily";
    public static String FIELD_SYNONYM = "synonym";

    public String title = null;
    public String body = null;
    public String family = null;
    public String subfamily = null;
    public List<String> listeSynonyme = null;

    /**
     * Argument order differs from field order: nom becomes title, groupe family, sousGroupe
     * subfamily and commentaire body. The synonym list is stored as the same reference, not
     * copied.
     */
    public CGlossaireItem(String nom, String groupe, String sousGroupe, String commentaire, List<String> listeSynonyme)
    {
        this.body = commentaire;
        this.family = groupe;
        this.subfamily = sousGroupe;
        this.title = nom;
        this.listeSynonyme = listeSynonyme;
    }
}
