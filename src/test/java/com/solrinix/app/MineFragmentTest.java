/*
 * Switches to the fourth tab and checks two things. Each button of the account screen must open
 * the page saved under its label. Sharing must copy the share address and show a toast.
 */
package com.solrinix.app;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.view.View;

import com.solrinix.app.fragment.MineFragment;

import org.junit.Test;

public class MineFragmentTest extends AppTest {

    private View mine() {
        launch();
        activity.setCurrentTab(3);
        return fragment(MineFragment.class).requireView();
    }

    @Test
    public void buttonsOpenTheirSettingsPages() {
        View mine = mine();
        // Parallel arrays: ids[i] pairs with labels[i]. Two labels repeat because two pairs of
        // buttons lead to the same pages.
        int[] ids = {R.id.btn_recharge, R.id.btn_kefu, R.id.btn_account, R.id.btn_order, R.id.btn_about, R.id.btn_dfk,
                R.id.btn_yyy, R.id.btn_zlz, R.id.btn_wqz, R.id.btn_wdqb, R.id.btn_hbyh, R.id.btn_dlmm, R.id.btn_zfmm,
                R.id.btn_zxkf, R.id.iv_account};
        String[] labels = {"充值", "客服", "账户中心", "订单", "关于我们", "待付款", "已预约", "租赁中", "维权中", "我的钱包",
                "红包优惠", "登录密码", "支付密码", "客服", "账户中心"};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(labels[i], setting(labels[i]), startedUrl());
        }
    }

    @Test
    public void shareCopiesTheAppLink() {
        mine().findViewById(R.id.btn_share).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(setting("分享APP"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // waitFor idles the main looper until this toast text appears.
        waitFor(() -> "已复制APP下载链接，快去分享给好友吧！".equals(toast()));
    }
}
