/*
 * Declares the stored-product operations: single and bulk insert, update, delete, fetching every
 * row, and looking up one DProduct by ean.
 */
package com.garverel.quechoisir.quelcosmetic.Database;

import java.util.List;

public interface ProductDao {

    public void insertOne(DProduct product);

    void insertAll(List<DProduct> multipleProducts);

    public void update(DProduct product);

    public void delete(DProduct product);

    List<DProduct> getAll();

    DProduct findByEan(String ean);


}
