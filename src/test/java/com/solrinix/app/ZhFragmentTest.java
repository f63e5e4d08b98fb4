/*
 * Checks the game-list fragment on tab 1: its category row, its game grid, the search box with its
 * clear button, empty or malformed server answers, and that tapping a game opens its page. Views
 * are looked up inside that fragment's own view. Lists fill asynchronously, so each step waits on
 * a count or on the names shown before it asserts. Two tests put a body in backend.bodies before
 * launch, so that one API path answers with that body instead.
 */
package com.solrinix.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.app.fragment.ZhFragment;

import org.junit.Test;

import java.util.Arrays;

public class ZhFragmentTest extends AppTest {

    private <T extends View> T view(int id) {
        return fragment(ZhFragment.class).requireView().findViewById(id);
    }

    private void launchZh() {
        launch();
        activity.setCurrentTab(1);
        // Waiting for 15 grid items separates the first games load from a still-empty grid, so
        // later checks start from a filled list.
        waitFor(() -> ((RecyclerView) view(R.id.rv_top)).getAdapter().getItemCount() == 15);
    }

    private void waitForGames(String... names) {
        waitFor(() -> texts(view(R.id.rv_top), R.id.tv_name).equals(Arrays.asList(names)));
    }

    @Test
    public void loadsCategoriesAndPicksOne() {
        launchZh();
        RecyclerView categories = view(R.id.rv_top_title);
        assertEquals(Arrays.asList("热门", "MOBA", "射击", "角色扮演", "休闲"), texts(categories, R.id.tv_name));
        // Position 4 is the fifth category, 休闲, so the grid narrows to its three games.
        click(categories, 4);
        waitForGames("球球大作战", "蛋仔派对", "金铲铲之战");
    }

    @Test
    public void searchesByNameAndClears() {
        launchZh();
        EditText input = view(R.id.et_input);
        View clear = view(R.id.btn_clear);
        assertEquals(View.GONE, clear.getVisibility());

        input.setText("火");
        assertEquals(View.VISIBLE, clear.getVisibility());
        view(R.id.tv_search).performClick();
        waitForGames("穿越火线", "火影忍者");

        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Clearing the text brings the grid back to the same 15 games as the first load.
        waitFor(() -> ((RecyclerView) view(R.id.rv_top)).getAdapter().getItemCount() == 15);
    }

    @Test
    public void malformedCategoriesAnswerLeavesTheListsEmpty() {
        backend.bodies.put("/api/cate", "<html>");
        launch();
        // A body that is not JSON must neither leave a dialog showing nor fill the category row.
        waitFor(AppTest::noDialogShows);
        assertEquals(0, ((RecyclerView) view(R.id.rv_top_title)).getAdapter().getItemCount());
    }

    @Test
    public void emptyGamesAnswerLeavesTheGridEmpty() {
        backend.bodies.put("/api/games", "");
        launch();
        waitFor(() -> ((RecyclerView) view(R.id.rv_top_title)).getAdapter().getItemCount() == 5);
        waitFor(AppTest::noDialogShows);
        assertEquals(0, ((RecyclerView) view(R.id.rv_top)).getAdapter().getItemCount());
    }

    @Test
    public void gameTapOpensItsPage() {
        launchZh();
        click(view(R.id.rv_top), 8);
        // Position 8 is the ninth game, and its page url carries id=9.
        assertEquals("https://app.example/#/pages/game?id=9", startedUrl());
    }
}
