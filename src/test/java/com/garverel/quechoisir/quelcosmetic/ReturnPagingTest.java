package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;

import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsActivity2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * Coming back to row 40 of a list: after the first page, the next page asked for (20 rows each) must follow the
 * rows already loaded, neither repeating nor skipping any: the screens' next-page state is read.
 */
public class ReturnPagingTest extends AppTestBase {

    private static int nextPage(Class<?> screen) {
        try {
            Field f = screen.getDeclaredField("nextPage");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void subCategoryListGoesOnAfterTheEnlargedFirstPage() {
        startMain(null);
        // back to row 40 (the 41st): one first page of 60 rows (pages 0 to 2 of 20), so the next is page 3
        controller.get().changeFragment(FragmentListProduitsActivity2.newInstance("101", false, 40, 40, false, false, 0,
                null, true, true, true, true, true, true, true, 0));
        waitForScreen(FragmentListProduitsActivity2.class);
        waitFor(() -> nextPage(FragmentListProduitsActivity2.class) != 0);
        assertEquals(3, nextPage(FragmentListProduitsActivity2.class));
    }

    @Test
    public void searchGoesOnAfterTheRowsOfItsFirstPage() {
        startMain(null);
        // back to row 40 of a search: its first page (fewer than 20 rows here) is followed by page 1
        controller.get().changeFragment(FragmentSearchActivity2.newInstance("creme", true, 40, true, true, true, true,
                true, true, true));
        waitForScreen(FragmentSearchActivity2.class);
        waitFor(() -> nextPage(FragmentSearchActivity2.class) != 0);
        assertEquals(1, nextPage(FragmentSearchActivity2.class));
    }
}
