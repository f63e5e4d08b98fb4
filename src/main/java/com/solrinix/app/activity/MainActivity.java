/*
 * Fetches a remote config and saves each returned name-to-address pair as a preference. Only after
 * that does it build the four tab fragments, in one transaction. Child i of the tab strip is wired
 * to fragment i. Switching tabs shows one fragment and hides the rest. A failed fetch still builds
 * the tabs, just without saving anything new. Back presses on the third tab go to that fragment's
 * own handler.
 */
package com.solrinix.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeNoticeBean;
import com.solrinix.app.fragment.HomeFragment;
import com.solrinix.app.fragment.MineFragment;
import com.solrinix.app.fragment.WebFragment;
import com.solrinix.app.fragment.ZhFragment;
import com.solrinix.app.utils.ParseUtils;
import com.solrinix.app.utils.PrefUtils;

/**
 * 主界面：首页、租号、收藏、我的四个标签，先加载配置再添加各标签页
 */
public class MainActivity extends FragmentActivity {
    /**
     * The order must match the child order of ll_tabs, because addTabs and setCurrentTab pair them
     * by position.
     */
    private final Fragment[] fragments = {new HomeFragment(), new ZhFragment(), new WebFragment(), new MineFragment()};
    private LinearLayout ll_tabs;
    /**
     * The index last passed to setCurrentTab; onBackPressed reads it to decide who handles back.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_tabs = findViewById(R.id.ll_tabs);
        // 首页和收藏页创建时就读取配置中的地址，所以配置加载结束后再添加标签页
        OkGo.<String>get("https://service.example/api/config").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                HomeNoticeBean config = ParseUtils.parseJson(response.body(), HomeNoticeBean.class);
                // Entries are saved only for a non-null answer whose status string is exactly
                // "200".
                if (config != null && "200".equals(config.getStatus())) {
                    for (HomeNoticeBean.DataBean item : config.getData()) {
                        PrefUtils.setPref(MainActivity.this, item.getName(), item.getUrl());
                    }
                }
                addTabs();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                addTabs();
            }
        });
    }

    private void addTabs() {
        // The answer can arrive after the activity is destroyed, and building fragments is then
        // skipped.
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_content, fragments[i]);
            // Copied into a final local so each listener captures its own index rather than the
            // loop variable.
            final int tab = i;
            ll_tabs.getChildAt(i).setOnClickListener(v -> setCurrentTab(tab));
        }
        // commitNow runs the adds at once, so the fragments exist before setCurrentTab(0) hides
        // all but the first.
        transaction.commitNow();
        setCurrentTab(0);
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            ll_tabs.getChildAt(i).setSelected(i == index);
        }
        transaction.commitNow();
    }

    public void goGame() {
        setCurrentTab(1);
    }

    @Override
    public void onBackPressed() {
        // On the third tab, the web fragment's onBackClick takes the press instead of the
        // framework's default handling.
        if (currentTab == 2) {
            ((WebFragment) fragments[2]).onBackClick();
        } else {
            super.onBackPressed();
        }
    }
}
