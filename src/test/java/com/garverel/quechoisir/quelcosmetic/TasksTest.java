/*
 * Checks the two daily download tasks that MainActivity starts. The files they write must be
 * readable by MinimalFileMng and SousCategoriesParser. Both tasks are then rerun on replies that
 * are not those files, a 200 HTML product page and a 404, and both files must stay byte for byte
 * as they were. openDescriptorsOn counts this process's open handles on a file through the links
 * in Linux's /proc/self/fd, so the test needs that directory.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.Parser.SousCategoriesParser;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetCategoriesFile;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetMinimalFile;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

/**
 * The daily downloads MainActivity starts (E9 get_minimal_file, E10 get_categories_xml_file).
 */
public class TasksTest extends AppTestBase {

    @Test
    public void dailyDownloadsWriteWhatTheReadersRead_andABadReplyKeepsThem() throws Exception {
        MainActivity main = startMain(null);
        File categoriesFile = main.getFileStreamPath("list_categories");
        File minimalFile = main.getFileStreamPath("data");
        waitFor(() -> categoriesFile.exists() && minimalFile.exists());

        // The array holds the fields that follow the EAN on its line: rate, allergen flag, brand
        // and name.
        assertArrayEquals(new String[]{"ABCA", "1", "Marque Alpha", "Crème hydratante & apaisante"},
                MinimalFileMng.getProduct(main, "3401234567890"));
        // the lookup leaves no descriptor open on the file
        assertEquals(0, openDescriptorsOn(minimalFile));
        List<CCategorie> categories = SousCategoriesParser.getCategories(main, false);
        assertEquals("Visage", categories.get(0).nom);
        assertEquals("Crèmes de jour", categories.get(0).sousCategories.get(0).nom);

        // a 200 reply of another kind (an HTML page), then a 404: both files stay as they were
        byte[] categoriesBefore = Files.readAllBytes(categoriesFile.toPath());
        byte[] minimalBefore = Files.readAllBytes(minimalFile.toPath());
        String base = main.getString(R.string.url_ws_appli);
        for (String url : new String[]{base + "fiche/1001", base + "no_such_file"}) {
            // get() blocks until each task ends, so the comparison below sees their final effect;
            // each URL goes to both tasks.
            new TGetMinimalFile(main).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
            new TGetCategoriesFile(main).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
        }
        assertArrayEquals(categoriesBefore, Files.readAllBytes(categoriesFile.toPath()));
        assertArrayEquals(minimalBefore, Files.readAllBytes(minimalFile.toPath()));
        // The parser must still find as many categories as before the bad replies.
        assertEquals(categories.size(), SousCategoriesParser.getCategories(main, false).size());
    }

    /** How many of this process's file descriptors point at the file (Linux's /proc/self/fd). */
    private static long openDescriptorsOn(File file) throws Exception {
        // The fd links point at resolved paths, so the target is resolved as well; a path through
        // a symlinked directory would otherwise never match.
        Path target = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (Exception e) {
                    // An entry that cannot be read as a link, for instance one closed after the
                    // listing, counts as no match.
                    return false;
                }
            }).count();
        }
    }
}
