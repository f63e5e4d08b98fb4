/*
 * Serves as a profile menu whose buttons each open a web page, with every address read from app
 * preferences rather than built in code. initView binds each view in the layout to this fragment
 * as its click listener, and onClick then switches on the clicked view's id to pick a preference
 * key. It reads the stored address for that key through PrefUtils and hands it to WebActivity in
 * the "url" extra. The share button instead copies a stored link to the clipboard and shows a
 * toast. A tap whose key has no stored value opens nothing.
 */
package com.solrinix.app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.solrinix.app.R;
import com.solrinix.app.activity.WebActivity;
import com.solrinix.app.utils.PrefUtils;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Each view field below is assigned in initView and routed to onClick; none holds any state
     * beyond the listener set on it.
     */
    private ImageView btn_recharge;
    private ImageView btn_kefu;
    private TextView btn_account;
    private TextView btn_order;
    private TextView btn_about;
    private TextView btn_dfk;//待付款
    private TextView btn_yyy;//已预约
    private TextView btn_zlz;//租赁中
    private TextView btn_wqz;//维权中
    private TextView btn_wdqb;//我的钱包
    private TextView btn_hbyh;//红包优惠
    private TextView btn_dlmm;//登录密码
    private TextView btn_zfmm;//支付密码
    private TextView btn_zxkf;//在线客服
    private TextView btn_share;//分享
    private ImageView iv_account;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // initView must run before the view is returned so that every button already has its
        // listener when it is first shown.
        initView(view);

        return view;
    }

    /**
     * Looks up each clickable view by id and makes this fragment its listener, so all taps arrive
     * in the one onClick. The layout must contain every id used here, or findViewById returns null
     * and the following setOnClickListener call fails.
     */
    private void initView(View view) {
        btn_recharge = view.findViewById(R.id.btn_recharge);
        btn_kefu = view.findViewById(R.id.btn_kefu);
        btn_account = view.findViewById(R.id.btn_account);
        btn_order = view.findViewById(R.id.btn_order);
        btn_about = view.findViewById(R.id.btn_about);

        btn_recharge.setOnClickListener(this);
        btn_kefu.setOnClickListener(this);
        btn_account.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        btn_about.setOnClickListener(this);

        btn_dfk = view.findViewById(R.id.btn_dfk);
        btn_dfk.setOnClickListener(this);
        btn_zlz = view.findViewById(R.id.btn_zlz);
        btn_zlz.setOnClickListener(this);
        btn_yyy = view.findViewById(R.id.btn_yyy);
        btn_yyy.setOnClickListener(this);
        btn_wqz = view.findViewById(R.id.btn_wqz);
        btn_wqz.setOnClickListener(this);
        btn_wdqb = view.findViewById(R.id.btn_wdqb);
        btn_wdqb.setOnClickListener(this);
        btn_hbyh = view.findViewById(R.id.btn_hbyh);
        btn_hbyh.setOnClickListener(this);
        btn_dlmm = view.findViewById(R.id.btn_dlmm);
        btn_dlmm.setOnClickListener(this);
        btn_zfmm = view.findViewById(R.id.btn_zfmm);
        btn_zfmm.setOnClickListener(this);
        btn_zxkf = view.findViewById(R.id.btn_zxkf);
        btn_zxkf.setOnClickListener(this);
        btn_share = view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        iv_account = view.findViewById(R.id.iv_account);
        iv_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts empty so that any case which does not set it (the share button), or a key with no
        // stored value, ends at the early return below.
        String url = "";
        // The intent is built before the switch on every tap, but it is only started when a
        // non-empty address was found.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Each navigation case follows the same pattern: read the page address stored
                // under the given preference key.
                url = PrefUtils.getPref(requireContext(), "充值");
                break;
            case R.id.btn_kefu:
                url = PrefUtils.getPref(requireContext(), "客服");
                break;
            case R.id.btn_account:
                url = PrefUtils.getPref(requireContext(), "账户中心");
                break;
            case R.id.btn_order:
                url = PrefUtils.getPref(requireContext(), "订单");
                break;
            case R.id.btn_about:
                url = PrefUtils.getPref(requireContext(), "关于我们");
                break;
            case R.id.btn_dfk:
                url = PrefUtils.getPref(requireContext(), "待付款");
                break;
            case R.id.btn_yyy:
                url = PrefUtils.getPref(requireContext(), "已预约");
                break;
            case R.id.btn_zlz:
                url = PrefUtils.getPref(requireContext(), "租赁中");
                break;
            case R.id.btn_wqz:
                url = PrefUtils.getPref(requireContext(), "维权中");
                break;
            case R.id.btn_wdqb:
                url = PrefUtils.getPref(requireContext(), "我的钱包");
                break;
            case R.id.btn_hbyh:
                url = PrefUtils.getPref(requireContext(), "红包优惠");
                break;
            case R.id.btn_dlmm:
                url = PrefUtils.getPref(requireContext(), "登录密码");
                break;
            case R.id.btn_zfmm:
                url = PrefUtils.getPref(requireContext(), "支付密码");
                break;
            case R.id.btn_zxkf:
                // Reads the same key as the btn_kefu case, so both buttons open the same page.
                url = PrefUtils.getPref(requireContext(), "客服");
                break;
            case R.id.btn_share:
                // Share copies a link instead of navigating; url stays "" here, so the emptiness
                // check below stops the launch.
                ClipboardManager cmb = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "simple text" is only the clip's label; the copied text is the link stored under
                // the share key.
                cmb.setPrimaryClip(ClipData.newPlainText("simple text", PrefUtils.getPref(requireContext(), "分享APP")));
                ToastUtils.showShort("已复制APP下载链接，快去分享给好友吧！");
                break;
            case R.id.iv_account://点击头像进入账户中心
                // Uses the same key as the btn_account case, so tapping the avatar and tapping
                // that button open the same page.
                url = PrefUtils.getPref(requireContext(), "账户中心");
                break;
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing preference turns the tap into a
        // no-op instead of opening an empty page.
        if (TextUtils.isEmpty(url)) return;
        intent.putExtra("url", url);
        startActivity(intent);

    }

}
