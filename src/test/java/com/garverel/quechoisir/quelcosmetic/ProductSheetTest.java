/*
 * Opens product sheets through the ways in the app offers and checks what each sheet shows and
 * where its controls lead. Those ways in are a view link with an `ean` parameter, the splash
 * screen, a `product_added` notification tap, and the history tab. Data comes from the web service
 * in the background, so most steps click and then call `idle` or `waitFor` before asserting. The
 * offline tests write the minimal file, mark the day's download as done and clear the active
 * network. They keep the previous `NetworkInfo` to put back when the sheet should retry online.
 * The `text` and `row` helpers read a `TextView` by id, and lay out a `RecyclerView` so its rows
 * exist.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garverel.quechoisir.quelcosmetic.Activity.FirstScreenActivity;
import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentFicheProduitOfflineActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsActivity2;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentListProduitsStoryActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentStory;
import com.garverel.quechoisir.quelcosmetic.Tools.MinimalFileMng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** J2/J4 ways in, J14 sheet, J15 history toggle, J16 alternatives, J17 share, J18 several products, J19 offline sheet. */
public class ProductSheetTest extends AppTestBase {

    private static final String LINK = "http://localhost/produit?ean=";

    private FragmentFicheProduitActivity open(String ean) {
        startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + ean)));
        return waitForScreen(FragmentFicheProduitActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Fragment screen, int id) {
        return text(screen.getView(), id);
    }

    /** Lays the list out (as a frame would) and returns the row shown at that position. */
    private static View row(RecyclerView list, int position) {
        // A `RecyclerView` creates no view holders until it is measured and laid out. Here it gets
        // exactly 1080 px of width and at most 1920 px of height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only rows placed by this layout have a holder. A position outside those 1920 px would
        // give null here and throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the splash's intent on to MainActivity as the launcher's tap does. */
    private Intent throughSplash(Intent launch) {
        // `setup` takes the splash through its lifecycle up to resumed, so its views exist for the
        // click.
        FirstScreenActivity splash = Robolectric.buildActivity(FirstScreenActivity.class, launch).setup().get();
        splash.findViewById(R.id.rl_splashscreen).performClick();
        // The intent is returned, not launched; callers hand it to `startMain`.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void linkWithoutEanShowsNoScreen_backLeaves() {
        // A link with an `id` but no `ean` opens no screen at all.
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/produit?id=1")));
        assertNull(current());
        main.onBackPressed();
        // With no fragment shown, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void productPictureIsDecodedForTheWindowAndZoomFitsIt() {
        View sheet = open("3760123450010").getView();
        Glide.with(controller.get()).pauseRequests(); // a slow network: the popup lays out before its picture comes
        sheet.findViewById(R.id.iv_fiche_produit_produit).performClick();
        idle();
        ImageView picture = shownDialogWith(R.id.iv_fragment_image_popup).findViewById(R.id.iv_fragment_image_popup);
        // Kept so the wait below can tell the real picture apart from whatever fills the view
        // first.
        Drawable placeholder = picture.getDrawable();
        Glide.with(controller.get()).resumeRequests();
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable() != placeholder);
        Drawable shown = picture.getDrawable();
        // The picture is decoded 100 px narrower than the window.
        assertEquals(controller.get().getResources().getDisplayMetrics().widthPixels - 100, shown.getIntrinsicWidth());
        RectF onScreen = new RectF(0, 0, shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
        // Mapping the picture's bounds through the image matrix gives the size it is drawn at.
        // That size must match the view's width within 1 px.
        picture.getImageMatrix().mapRect(onScreen);
        assertEquals(picture.getWidth(), onScreen.width(), 1);
    }

    @Test
    public void linkThroughTheSplashOpensThatSheet() {
        // The splash passes the link on, so the sheet shown is that of 3760123450027.
        startMain(throughSplash(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3760123450027"))));
        assertEquals("Pureté Labs - Gel nettoyant visage",
                text(waitForScreen(FragmentFicheProduitActivity.class), R.id.tv_fiche_produit_marque));
    }

    @Test
    public void productAddedNotificationOpensThatSheet() {
        // The same extras a `product_added` notification puts in its tap intent, aimed at the
        // splash screen.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), FirstScreenActivity.class)
                .putExtra("ean", "3760123450034").putExtra("type", "product_added");
        startMain(throughSplash(tap));
        assertEquals("Marque Beta - Lait corps nourrissant",
                text(waitForScreen(FragmentFicheProduitActivity.class), R.id.tv_fiche_produit_marque));
    }

    @Test
    public void sheetShowsNotesAsProfiledPanelsAllergensCompositionAndZoom() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("WELCOME", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit(); // profile set before
        // With the baby profile off, the first note panel is hidden, as checked below.
        ctx.getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE).edit().putBoolean("PREF_BABY", false).commit();
        FragmentFicheProduitActivity sheet = open("3760123450027"); // BBCB, allergen
        View v = sheet.getView();
        MainActivity main = controller.get();
        assertEquals(View.GONE, v.findViewById(R.id.rl_fiche_produit_note_1).getVisibility());
        assertEquals(main.getString(R.string.ingredient_rated_B), text(v, R.id.tv_risque_adulte));

        // Opening the third note panel lists the single ingredient behind the adult rating.
        v.findViewById(R.id.rl_fiche_produit_note_3).performClick();
        idle();
        RecyclerView adult = v.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_3);
        assertEquals(View.VISIBLE, adult.getVisibility());
        assertEquals(1, adult.getAdapter().getItemCount());
        // Tapping that ingredient opens its glossary dialog.
        row(adult, 0).performClick();
        idle();
        View ingredient = shownDialogWith(R.id.tv_item_glossaire_title).getWindow().getDecorView();
        assertEquals("SODIUM LAURYL SULFATE", text(ingredient, R.id.tv_item_glossaire_title));
        // `endsWith`, because the family line starts with a label before the family name.
        assertTrue(text(ingredient, R.id.tv_item_glossaire_family).endsWith(" Tensioactif irritant"));

        v.findViewById(R.id.rl_fiche_produit_note_allergen).performClick();
        idle();
        RecyclerView allergens = v.findViewById(R.id.rv_fiche_produit_detail_ingredients_allergenes);
        assertEquals(View.VISIBLE, allergens.getVisibility());
        assertEquals(1, allergens.getAdapter().getItemCount());

        // Expanding the composition shows its four ingredients.
        v.findViewById(R.id.ll_fiche_produit_expand_list).performClick();
        ListView composition = v.findViewById(R.id.exp_lv_fiche_produit_composition);
        assertEquals(View.VISIBLE, composition.getVisibility());
        assertEquals(4, composition.getAdapter().getCount());

        // Tapping the picture opens the zoom popup.
        v.findViewById(R.id.iv_fiche_produit_produit).performClick();
        idle();
        assertNotNull(shownDialogWith(R.id.iv_fragment_image_popup));
    }

    @Test
    public void sheetComesBackAfterProcessDeath() {
        open("3760123450027");
        // The sheet is rebuilt after process death from its "produit" argument and must show the
        // same product.
        recreateAfterProcessDeath(FragmentFicheProduitActivity.class, "produit");
        assertEquals("Pureté Labs - Gel nettoyant visage",
                text(waitForScreen(FragmentFicheProduitActivity.class), R.id.tv_fiche_produit_marque));
    }

    @Test
    public void historyIconKeepsAndRemovesTheProductWithItsBanner() {
        FragmentFicheProduitActivity sheet = open("3760123450027");
        View icon = sheet.getView().findViewById(R.id.iv_fiche_produit_favorite);
        icon.performClick();
        idle();
        // The first tap stores the product in the history table under its EAN.
        assertEquals("3760123450027", MainActivity.Companion.getDatabase().productDao().getAll().get(0).ean);
        assertEquals(controller.get().getString(R.string.story_product_added), banner());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first banner goes
        icon.performClick();
        idle();
        assertTrue(MainActivity.Companion.getDatabase().productDao().getAll().isEmpty());
        assertEquals(controller.get().getString(R.string.story_product_removed), banner());
    }

    @Test
    public void historyIconFollowsARemovalMadeInTheHistoryTab() {
        FragmentFicheProduitActivity sheet = open("3760123450027");
        sheet.getView().findViewById(R.id.iv_fiche_produit_favorite).performClick();
        idle();
        // The `action_follow_us` item opens the history tab.
        controller.get().findViewById(R.id.action_follow_us).performClick();
        FragmentStory story = waitForScreen(FragmentStory.class);
        RecyclerView rows = story.getView().findViewById(R.id.lv_historic_list);
        waitFor(() -> rows.getAdapter() != null);
        // The menu handler is called directly with the EAN and position 0, as the row's remove
        // action would be.
        story.onMenuItemClick("3760123450027", 0);
        controller.get().onBackPressed();
        idle();
        // Back returns to the same sheet instance, not a rebuilt one.
        assertTrue(current() == sheet);
        // Had the icon kept its old "in history" state, this tap would remove the product again.
        // One row left shows it followed the removal and added the product back.
        sheet.getView().findViewById(R.id.iv_fiche_produit_favorite).performClick();
        idle();
        assertEquals(1, MainActivity.Companion.getDatabase().productDao().getAll().size());
    }

    @Test
    public void shareSendsTheProductLink() {
        FragmentFicheProduitActivity sheet = open("3760123450027");
        sheet.getView().findViewById(R.id.iv_fiche_produit_share).performClick();
        // Share opens a chooser wrapping the send intent.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link carries the product id 1004, not the EAN.
        assertEquals("http://localhost:8080/fiche/1004", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alternativeCardOpensThatProduct() {
        FragmentFicheProduitActivity sheet = open("3760123450010"); // 1003, scat 101
        RecyclerView carousel = sheet.getView().findViewById(R.id.recyclerView_alternatifs);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(2, carousel.getAdapter().getItemCount()); // 1002 and 1003: the healthy ones of 101
        // The two cards come in no fixed order, so the older formula's position is found by its
        // label.
        int older = text(row(carousel, 0), R.id.libelle_alternatif).equals("Crème hydratante (ancienne formule)") ? 0 : 1;
        row(carousel, older).performClick();
        idle();
        waitForScreen(FragmentListProduitsStoryActivity.class); // that EAN has two compositions
    }

    @Test
    public void seeAllListsTheOtherHealthyProducts() {
        FragmentFicheProduitActivity sheet = open("3760123450010");
        sheet.getView().findViewById(R.id.bt_see_all_alt).performClick();
        idle();
        FragmentListProduitsActivity2 list = waitForScreen(FragmentListProduitsActivity2.class);
        // The count starts with the number of products. "1 " means only one other healthy product
        // is listed besides the sheet's own.
        waitFor(() -> text(list, R.id.tv_number_product).startsWith("1 "));
    }

    @Test
    public void severalCompositionsListThenChosenSheetAndBack() {
        // This EAN has two compositions, so the link opens a list instead of a sheet.
        startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3401234567890")));
        FragmentListProduitsStoryActivity list = waitForScreen(FragmentListProduitsStoryActivity.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_list_products);
        // The rows come in no fixed order, so the one whose name ends in "apaisante" is picked.
        int alpha = text(row(rows, 0), R.id.tv_list_produits_item_nom).endsWith("apaisante") ? 0 : 1;
        row(rows, alpha).performClick();
        idle();
        FragmentFicheProduitActivity sheet = waitForScreen(FragmentFicheProduitActivity.class);
        // Reached from the compositions list, the sheet's sub-category title reads as another
        // composition.
        assertEquals(controller.get().getString(R.string.other_compo), text(sheet, R.id.tv_fiche_produit_title_sub_categorie));
        assertEquals("Marque Alpha - Crème hydratante & apaisante", text(sheet, R.id.tv_fiche_produit_marque));
        assertEquals("2 produits trouvés", text(sheet, R.id.tv_fiche_produit_other)); // this one and the other

        // The back arrow returns to the list, which still holds both compositions.
        sheet.getView().findViewById(R.id.iv_fiche_produit_back_to_sub_categorie).performClick();
        idle();
        list = waitForScreen(FragmentListProduitsStoryActivity.class);
        assertEquals(2, ((RecyclerView) list.getView().findViewById(R.id.rv_list_products)).getAdapter().getItemCount());
    }

    @Test
    public void compositionChosenAsTheConnectionDropsShowsItsSheetWithoutAlternatives() {
        startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3401234567890")));
        FragmentListProduitsStoryActivity list = waitForScreen(FragmentListProduitsStoryActivity.class);
        // Stopped after the list has loaded, so any request the sheet then makes fails.
        stopWebService();
        row(list.getView().findViewById(R.id.rv_list_products), 0).performClick();
        FragmentFicheProduitActivity sheet = waitForScreen(FragmentFicheProduitActivity.class);
        AtomicBoolean requestDone = new AtomicBoolean(); // AsyncTasks run one after the other
        AsyncTask.execute(() -> requestDone.set(true));
        waitFor(requestDone::get);
        idle();
        // With its request failed, the alternatives carousel never gets an adapter.
        assertNull(((RecyclerView) sheet.getView().findViewById(R.id.recyclerView_alternatifs)).getAdapter());
    }

    /** Offline with the day's minimal file: the link to 3760123450041 opens; gives the network to put back. */
    private NetworkInfo openOffline(String minimalFile) {
        Context ctx = RuntimeEnvironment.getApplication();
        // `Long.MAX_VALUE` makes the stored download day count as current, so the written minimal
        // file is the one used.
        ctx.getSharedPreferences("DL_OF_THE_DAY", Context.MODE_PRIVATE).edit().putLong("DAY", Long.MAX_VALUE).commit();
        // Each line is `$`-separated, starting with the EAN and the four-letter notes and ending
        // with brand and name. For example, "3760123450041$BBCB$1$Marque Beta$Gel douche
        // fraîcheur$" later shows as "Marque Beta - Gel douche fraîcheur".
        MinimalFileMng.writeData(ctx, minimalFile);
        // Saved before clearing, so callers can restore the connection later.
        NetworkInfo online = cm().getActiveNetworkInfo();
        shadowOf(cm()).setActiveNetworkInfo(null);
        startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3760123450041")));
        return online;
    }

    private static ConnectivityManager cm() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void offlineSheetTriesAgainOnceTheNetworkIsBack() {
        NetworkInfo online = openOffline("3760123450041$BBCB$1$Marque Beta$Gel douche fraîcheur$\n");
        FragmentFicheProduitOfflineActivity offline = waitForScreen(FragmentFicheProduitOfflineActivity.class);
        // The baby rating comes from the notes in the minimal file.
        assertEquals(controller.get().getString(R.string.ingredient_rated_C), text(offline, R.id.tv_risque_bebe));

        // A retry while still offline only shows the offline banner.
        offline.getView().findViewById(R.id.ll_fragment_fiche_produit_offline_try_again).performClick();
        idle();
        assertEquals(controller.get().getString(R.string.msg_error_offline), banner());

        // Back online, the same retry loads the full sheet from the web service.
        shadowOf(cm()).setActiveNetworkInfo(online);
        offline.getView().findViewById(R.id.ll_fragment_fiche_produit_offline_try_again).performClick();
        idle();
        assertEquals("Marque Beta - Gel douche fraîcheur",
                text(waitForScreen(FragmentFicheProduitActivity.class), R.id.tv_fiche_produit_marque));
    }

    @Test
    public void offlineSheetKeepsItsProductBehindAnotherOneAndAfterProcessDeath() {
        // A second line gives another product to open offline from the history tab.
        NetworkInfo online = openOffline("3760123450041$BBCB$1$Marque Beta$Gel douche fraîcheur$\n3600000000001$ABCD$1$Marque$Nom$\n");
        FragmentFicheProduitOfflineActivity first = waitForScreen(FragmentFicheProduitOfflineActivity.class);
        controller.get().findViewById(R.id.action_follow_us).performClick(); // the history tab, then another product
        // The history row click is called directly with the second product's EAN.
        waitForScreen(FragmentStory.class).onItemClick("3600000000001", 0, 0);
        // A new offline sheet instance, not the first one shown again.
        waitFor(() -> current() instanceof FragmentFicheProduitOfflineActivity && current() != first);
        controller.get().onBackPressed();
        waitForScreen(FragmentStory.class);
        controller.get().onBackPressed();
        idle();
        // Two backs return to the first sheet, which still shows its own product rather than the
        // second one.
        assertTrue(current() == first);
        assertEquals("Marque Beta - Gel douche fraîcheur", text(current(), R.id.tv_fiche_produit_offline_nom_produit));

        // The offline sheet is rebuilt from its "codeEAN", "name" and "note" arguments.
        recreateAfterProcessDeath(FragmentFicheProduitOfflineActivity.class, "codeEAN", "name", "note");
        FragmentFicheProduitOfflineActivity restored = waitForScreen(FragmentFicheProduitOfflineActivity.class);
        assertEquals("Marque Beta - Gel douche fraîcheur", text(restored, R.id.tv_fiche_produit_offline_nom_produit));
        shadowOf(cm()).setActiveNetworkInfo(online);
        restored.getView().findViewById(R.id.ll_fragment_fiche_produit_offline_try_again).performClick();
        idle();
        assertEquals("Marque Beta - Gel douche fraîcheur",
                text(waitForScreen(FragmentFicheProduitActivity.class), R.id.tv_fiche_produit_marque));
    }
}
