/*
 * Drives the home tab against the backend. Each test launches, waits until the notice list has
 * rows, then checks list contents, row taps, shortcut buttons or banner images. Taps that open a
 * page are checked through the url of the last WebActivity started. Taps that switch tabs are
 * checked through which fragment is visible.
 */
package com.solrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.app.fragment.HomeFragment;
import com.solrinix.app.fragment.ZhFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class HomeFragmentTest extends AppTest {
    /**
     * Game names in the order shown for the first category; the last entry, at position 11,
     * switches to the game tab instead of opening a page.
     */
    private static final List<String> ALL_GAMES = Arrays.asList("王者荣耀", "英雄联盟", "决战平安京", "和平精英",
            "穿越火线", "CS:GO", "绝地求生", "生死狙击", "原神", "永劫无间", "火影忍者", "更多游戏");

    private RecyclerView list(int id) {
        return fragment(HomeFragment.class).requireView().findViewById(id);
    }

    private void launchHome() {
        launch();
        // Rows in the notice list serve as the sign that home data has arrived before any
        // assertion.
        waitFor(() -> list(R.id.rv_gonggao).getAdapter().getItemCount() > 0);
    }

    @Test
    public void loadsCategoriesGamesAndNotices() {
        launchHome();
        assertEquals(Arrays.asList("热门", "MOBA", "射击", "角色扮演", "休闲"), texts(list(R.id.rv_top_title), R.id.tv_name));
        assertEquals(ALL_GAMES, texts(list(R.id.rv_top), R.id.tv_name));
        assertEquals(Arrays.asList("关于打击账号倒卖的公告", "租号押金规则调整说明", "未成年人防沉迷提醒"),
                texts(list(R.id.rv_gonggao), R.id.tv_name));
        // The progress dialog must close once loading is done.
        waitFor(HomeFragmentTest::noDialogShows);
    }

    @Test
    public void categoryTapMarksItAndLoadsItsGames() {
        launchHome();
        RecyclerView categories = list(R.id.rv_top_title);
        click(categories, 1);
        // Category 1 holds three games, so a count of 3 shows that its answer has been bound.
        waitFor(() -> list(R.id.rv_top).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("王者荣耀", "英雄联盟", "决战平安京"), texts(list(R.id.rv_top), R.id.tv_name));
        // Only the tapped category shows its underline; the others are INVISIBLE, which keeps
        // their space.
        assertEquals(View.VISIBLE, row(categories, 1).findViewById(R.id.view_line).getVisibility());
        assertEquals(View.INVISIBLE, row(categories, 0).findViewById(R.id.view_line).getVisibility());

        click(categories, 0);
        // Tapping category 0 again brings back the full list of 12.
        waitFor(() -> list(R.id.rv_top).getAdapter().getItemCount() == 12);
        assertEquals(ALL_GAMES, texts(list(R.id.rv_top), R.id.tv_name));
    }

    @Test
    public void gameAndNoticeTapsOpenTheirPages() {
        launchHome();
        click(list(R.id.rv_top), 1);
        // Game rows and notice rows each open WebActivity with their own page address.
        assertEquals("https://app.example/#/pages/game?id=2", startedUrl());
        click(list(R.id.rv_gonggao), 2);
        assertEquals("https://app.example/#/pages/notice-detail?id=1603", startedUrl());

        click(list(R.id.rv_top), 11);
        assertTrue(fragment(ZhFragment.class).isVisible());
        assertFalse(fragment(HomeFragment.class).isVisible());
    }

    @Test
    public void showsTheDeals() {
        launchHome();
        RecyclerView deals = list(R.id.rv_chengjiao);
        // All 48 deals are bound; row 15 is laid out on demand so its user and item text can be
        // read.
        assertEquals(48, deals.getAdapter().getItemCount());
        View row = row(deals, 15);
        assertEquals("188****1254", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("原神150金14满命", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void shortcutsOpenTheirSettingsPages() {
        launchHome();
        int[] ids = {R.id.ll_down, R.id.ll_help, R.id.ll_feedback, R.id.ll_gonggao_title, R.id.iv_home_1,
                R.id.btn_my_order, R.id.img_kefu};
        String[] labels = {"登号器", "帮助中心", "反馈建议", "系统公告", "未成年人", "订单", "客服"};
        for (int i = 0; i < ids.length; i++) {
            fragment(HomeFragment.class).requireView().findViewById(ids[i]).performClick();
            // The label doubles as the assertion message, so a failure names the shortcut that
            // opened the wrong page.
            assertEquals(labels[i], setting(labels[i]), startedUrl());
        }
    }

    @Test
    public void bannerImagesOpenTheGameListAndLoginHelp() {
        launchHome();
        ViewGroup banner = fragment(HomeFragment.class).requireView().findViewById(R.id.banner);
        // Banner order matters: child 1 opens the login help page, while child 0 switches to the
        // game tab.
        banner.getChildAt(1).performClick();
        assertEquals(setting("上号帮助"), startedUrl());
        banner.getChildAt(0).performClick();
        assertTrue(fragment(ZhFragment.class).isVisible());
    }

    @Test
    public void answerThatIsNotOkShowsItsMessage() {
        launchHome();
        // Removing the category at index 1 from the backend data makes the later request for it
        // answer not-ok, and its message must show as a toast.
        backend.data.getAsJsonArray("cates").remove(1);
        click(list(R.id.rv_top_title), 1);
        waitFor(() -> "没有这个分类：MOBA".equals(toast()));
        waitFor(HomeFragmentTest::noDialogShows);
    }

    /**
     * With requests failing, the progress dialog must still close and the category list must stay
     * empty.
     */
    @Test
    public void failedRequestClosesTheProgressDialog() {
        System.setProperty("https.proxyPort", "9");
        launch();
        waitFor(HomeFragmentTest::noDialogShows);
        assertEquals(0, list(R.id.rv_top_title).getAdapter().getItemCount());
    }
}
