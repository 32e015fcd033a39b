/*
 * A flat product record for the DProduct table: the CProduit fields kept locally, plus a row id
 * and a creation date string. setFromCProduit copies from a CProduit, while the two setFromEan
 * overloads fill only the ean and the creation date. The getters and setters read and write the
 * same public fields.
 */
package com.garverel.quechoisir.quelcosmetic.Database;

import com.garverel.quechoisir.quelcosmetic.Data.CProduit;

import java.text.DateFormat;
import java.util.Calendar;

public class DProduct
{

    /**
     * Row id for the uid column, which the table declares INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    public int uid;
    //Données de la fiche
    public String ean;
    public String marque;
    public String libelle;
    public String note;
    public boolean contientAllergene;

    public String categorieID;
    public String categorieName;

    public String scategorieID;
    public String scategorieName;

    /**
     * dateMaj takes CProduit.date as is. dateCreaDb is formatted with the default locale's
     * date-time style, so its text depends on device settings.
     */
    public String dateMaj;
    public String dateCreaDb = null;
    public String imageUrl;

    /**
     * Copies fields one by one. CProduit data this record lacks, such as composition, comments and
     * the big image URL, is dropped, and imageUrl takes the light image URL.
     */
    public void setFromCProduit(CProduit product)
    {
        ean = product.ean;
        marque = product.marque;
        libelle = product.libelle;
        note = product.note;
        contientAllergene = product.contientAllergen();
        categorieID = product.categorieID;
        scategorieID = product.sousCategorieID;
        categorieName = product.nomCategorie;
        scategorieName = product.nomSousCategorie;
        dateMaj = product.date;
        // Only the first copy sets the creation date; later calls on the same object keep it.
        if(dateCreaDb == null)
            dateCreaDb = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        imageUrl = product.imageURLLight;
    }

    /**
     * Fills only the ean, leaving product details as they were, and stamps the creation date only
     * if none is set yet.
     */
    public void setFromEan(String ean)
    {
        this.ean = ean;
        if(dateCreaDb == null)
            dateCreaDb = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
    }

    /**
     * Unlike the one-argument form, this always overwrites dateCreaDb: with date when it is
     * non-null, otherwise with the current time.
     */
    public void setFromEan(String ean, String date)
    {
        this.ean = ean;
        if(date != null)
            dateCreaDb = date;
        else
            dateCreaDb = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
    }

    public int getUID()
    {
        return uid;
    }

    public void setEan(String ean)
    {
        this.ean = ean;
    }
    public String getEan()
    {
        return ean;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setMarque(String marque)
    {
        this.marque = marque;
    }

    public String getMarque()
    {
        return marque;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getNote()
    {
        return note;
    }

    public void setCategorieName(String catName)
    {
        categorieName = catName;
    }

    public String getCategorieName()
    {
        return categorieName;
    }

    public void setCategorieID(String catID)
    {
        categorieID = catID;
    }

    public String getCategorieID()
    {
        return categorieID;
    }

    public void setSousCategorieName(String sscatName)
    {
        scategorieName = sscatName;
    }

    public String getSousCategorieName()
    {
        return scategorieName;
    }

    public void setSousCategorieID(String scatID)
    {
        scategorieID = scatID;
    }

    public String getSousCategorieID()
    {
        return scategorieID;
    }

    public void setDateMaj(String date)
    {
        dateMaj = date;
    }

    public String getDateMaj()
    {
        return dateMaj;
    }

    public void setDateCreaDb(String date)
    {
        dateCreaDb = date;
    }

    public String getDateCreaDb()
    {
        return dateCreaDb;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imageUrl = imgUrl;
    }

    public String getImgUrl()
    {
        return imageUrl;
    }

}
