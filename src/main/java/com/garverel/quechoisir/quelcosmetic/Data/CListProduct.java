package com.garverel.quechoisir.quelcosmetic.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * numberProduct is set on its own and is not kept equal to listProduct.size().
 */
public class CListProduct {
    
    public List<CProduit> listProduct = new ArrayList<>();
    public int numberProduct = 0;
}
