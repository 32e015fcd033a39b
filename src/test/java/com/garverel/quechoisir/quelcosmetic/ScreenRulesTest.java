package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SearchView;

import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentHomeActivity;
import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentSearchActivity2;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules of the shared helpers that screens rest on: the rating prompt's session rule and
 * FragmentBase's state kept across a view rebuild.
 */
public class ScreenRulesTest extends AppTestBase {

    @Test
    public void reviewPromptComesAtTheFifthSessionUntilAnswered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("RATING", Context.MODE_PRIVATE)
                .edit().putInt("SESSIONS", 3).commit();
        MainActivity main = startMain(null); // 4th session
        Dialog shown = ShadowDialog.getLatestDialog();
        Utilis.showReviewIfNeeded(main);
        idle();
        assertSame(shown, ShadowDialog.getLatestDialog());

        main = startMain(null); // 5th session
        Utilis.showReviewIfNeeded(main);
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt.findViewById(R.id.bt_dyl_no));

        // "not satisfied" is a final answer: no more prompt
        prompt.findViewById(R.id.bt_dyl_no).performClick();
        idle();
        shown = ShadowDialog.getLatestDialog();
        Utilis.showReviewIfNeeded(main);
        idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchQuerySurvivesItsViewRebuild() {
        MainActivity main = startMain(null);
        main.changeFragment(true, FragmentSearchActivity2.newInstance());
        FragmentSearchActivity2 search = waitForScreen(FragmentSearchActivity2.class);
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("creme", true);
        idle();

        main.changeFragment(FragmentHomeActivity.newInstance(), true);
        idle();
        // another search screen clears the search statics
        main.changeFragment(FragmentSearchActivity2.newInstance(), true);
        idle();
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();

        // the restored query is searched again: its result count shows on the rebuilt view
        assertSame(search, current());
        waitFor(() -> search.getView().findViewById(R.id.tv_number_product).getVisibility() == View.VISIBLE);
    }
}
