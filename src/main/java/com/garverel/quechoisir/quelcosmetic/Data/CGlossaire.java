/*
 * Wraps the list of glossary entries; the constructor starts the list empty rather than null.
 */
package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;
import java.util.List;

public class CGlossaire implements java.io.Serializable {

    public List<CGlossaireItem> listItem = null;

    public CGlossaire()
    {
        listItem = new ArrayList<>();
    }

}
