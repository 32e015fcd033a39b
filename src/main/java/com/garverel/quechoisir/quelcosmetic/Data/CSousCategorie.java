/*
 * A serializable sub-category made of an int id and a name, both set by the constructor.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

public class CSousCategorie implements java.io.Serializable
{
    public int id;
    public String nom;

    public CSousCategorie(String nom, int id)
    {
        this.nom = nom;
        this.id = id;
    }
}
