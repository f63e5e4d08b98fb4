/*
 * Hosts one web page full screen. It builds a plain frame at runtime, lets AgentWeb place its web
 * view there and load the "url" extra. Back presses go into the page history first.
 */
package com.solrinix.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.solrinix.app.utils.AndroidBug5497WorkaroundUtils;

/**
 * 打开 intent 中 "url" 指定的网页
 */
public class WebActivity extends Activity {
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        // 键盘弹出时网页缩到键盘上方
        AndroidBug5497WorkaroundUtils.assistActivity(content);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // back() reports whether it moved back inside the page; only when it did not does the
        // activity close.
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }
}
