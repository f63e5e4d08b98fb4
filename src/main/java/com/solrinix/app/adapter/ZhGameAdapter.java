/*
 * Shows game entries in the same item_home_top cell layout as HomeTopAdapter, but has no special
 * position. Every icon is loaded from the item's own icon value through GlideLoader's two-argument
 * loadImage, with no drawable passed.
 */
package com.solrinix.app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeGamesBean;
import com.solrinix.app.utils.GlideLoader;

import java.util.List;

public class ZhGameAdapter extends BaseQuickAdapter<HomeGamesBean.DataBean, BaseViewHolder> {

    public ZhGameAdapter(List<HomeGamesBean.DataBean> data) {
        super(R.layout.item_home_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGamesBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_icon);
        helper.setText(R.id.tv_name, item.getName());
        GlideLoader.getInstance().loadImage(imageView, item.getIcon());
    }
}
