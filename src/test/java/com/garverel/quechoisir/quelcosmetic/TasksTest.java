package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Data.CCategorie;
import com.garverel.quechoisir.quelcosmetic.Parser.SousCategoriesParser;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetCategoriesFile;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetMinimalFile;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * The daily downloads MainActivity starts (E9, E10). Replies come from a tiny server in the test
 * until the web service replacement is on main.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private HttpServer server;
    private volatile int status = 200;
    private volatile String minimal, categories;
    private Context ctx;

    @Before
    public void startServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = exchange.getRequestURI().getPath().contains("categories") ? categories : minimal;
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void runDailyDownloads() throws Exception {
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        new TGetMinimalFile(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "get_minimal_file?version=ufc").get();
        new TGetCategoriesFile(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "get_categories_xml_file?version=ufc").get();
    }

    @Test
    public void dailyDownloadsWriteWhatTheReadersRead_andABadReplyKeepsThem() throws Exception {
        minimal = "3401234567890$ABCA$1$Marque Alpha$Crème hydratante$\n3409876543210$AAAA$0$Marque Beta$Shampooing doux$\n";
        categories = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><categories>"
                + "<categorie id=\"1\" name=\"Visage\"><scategorie id=\"101\" name=\"Crèmes de jour\"/></categorie>"
                + "<categorie id=\"9\" name=\"Parfums\"><scategorie id=\"901\" name=\"Eaux\"/></categorie></categories>";
        runDailyDownloads();

        assertArrayEquals(new String[]{"ABCA", "1", "Marque Alpha", "Crème hydratante"}, MinimalFileMng.getProduct(ctx, "3401234567890"));
        List<CCategorie> read = SousCategoriesParser.getCategories(ctx, false);
        assertEquals(2, read.size());
        assertEquals("Crèmes de jour", read.get(0).sousCategories.get(0).nom);

        // a non-integer id would make SousCategoriesParser throw; an empty body holds no product
        categories = "<categories><categorie id=\"x\" name=\"Casse\"><scategorie id=\"1\" name=\"a\"/></categorie></categories>";
        minimal = "";
        runDailyDownloads();
        // an error page
        status = 500;
        minimal = categories = "<html>erreur</html>";
        runDailyDownloads();

        assertEquals("Marque Beta", MinimalFileMng.getProduct(ctx, "3409876543210")[2]);
        assertEquals(2, SousCategoriesParser.getCategories(ctx, false).size());
    }
}
