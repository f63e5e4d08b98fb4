/*
 * Shows notice entries one per row. Only each entry's name is set in the item_home_notice layout,
 * and the list given to the constructor is the adapter's data.
 */
package com.solrinix.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeNoticeBean;

import java.util.List;

public class HomeGonggaoAdapter extends BaseQuickAdapter<HomeNoticeBean.DataBean, BaseViewHolder> {

    public HomeGonggaoAdapter(List<HomeNoticeBean.DataBean> data) {
        super(R.layout.item_home_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeNoticeBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
