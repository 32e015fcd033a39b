package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Database.ProductDao;

import org.junit.Test;

public class HistoryStoreTest extends AppTestBase {

    @Test
    public void productStoredThroughMainActivitysDatabaseIsFoundByEan() {
        startMain(null);
        ProductDao dao = MainActivity.Companion.getDatabase().productDao();
        DProduct product = new DProduct();
        product.setFromEan("3760123450010");
        dao.insertOne(product);

        assertEquals("3760123450010", dao.findByEan("3760123450010").ean);
        assertNull(dao.findByEan("3401234567890"));
    }
}
