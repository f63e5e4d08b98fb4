/*
 * Shows game entries as icon-and-name cells through GlideLoader. Every cell gets the item's name,
 * and its icon comes from the item's icon value with R.drawable.logo passed as well, except at
 * layout position 11.
 */
package com.solrinix.app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeGamesBean;
import com.solrinix.app.utils.GlideLoader;

import java.util.List;

public class HomeTopAdapter extends BaseQuickAdapter<HomeGamesBean.DataBean, BaseViewHolder> {

    public HomeTopAdapter(List<HomeGamesBean.DataBean> data) {
        super(R.layout.item_home_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGamesBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_icon);
        helper.setText(R.id.tv_name, item.getName());
        // The twelfth cell is the "more" entry
        if (helper.getLayoutPosition() == 11) {
            // This cell ignores item.getIcon() and passes R.drawable.more_icon, so its picture
            // does not depend on the data at that index.
            GlideLoader.getInstance().loadImage(imageView, "123", R.drawable.more_icon);
        } else {
            GlideLoader.getInstance().loadImage(imageView, item.getIcon(), R.drawable.logo);
        }
    }
}
