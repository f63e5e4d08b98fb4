package com.solrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinix.app.fragment.HomeFragment;
import com.solrinix.app.fragment.ZhFragment;

import org.junit.Test;

/**
 * Checks the tab strip's labels and order, that home starts visible and selected, and that a tab
 * tap swaps both the visible fragment and the selected tab.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        launch();
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        String[] labels = {"首页", "租号", "收藏", "我的"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(fragment(HomeFragment.class).isVisible());
        assertTrue(tabs.getChildAt(0).isSelected());

        // The click runs the listener set in addTabs, whose commitNow makes the new visibility
        // checkable at once.
        tabs.getChildAt(1).performClick();

        assertTrue(fragment(ZhFragment.class).isVisible());
        assertFalse(fragment(HomeFragment.class).isVisible());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }
}
