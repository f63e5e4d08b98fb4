/*
 * Shows a list of HomeChengjiaoBean items, writing each one's user and name values into two text
 * views of item_home_chengjiao; it keeps no state of its own.
 */
package com.solrinix.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeChengjiaoBean;

import java.util.List;

public class HomeChengjiaoAdapter extends BaseQuickAdapter<HomeChengjiaoBean, BaseViewHolder> {


    public HomeChengjiaoAdapter(List<HomeChengjiaoBean> data) {
        super(R.layout.item_home_chengjiao, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChengjiaoBean item) {
        helper.setText(R.id.tv_user, item.getUser());
        helper.setText(R.id.tv_name, item.getName());
    }
}
