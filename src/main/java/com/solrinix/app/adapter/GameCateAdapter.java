/*
 * Binds category entries as list rows, each name padded with two spaces per side. Only the row
 * whose layout position equals currentSelect gets a white background, and every other row is
 * transparent. Callers move the highlight through setCurrentSelect.
 */
package com.solrinix.app.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeCateBean;

import java.util.List;

public class GameCateAdapter extends BaseQuickAdapter<HomeCateBean.DataBean, BaseViewHolder> {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until it is
     * set, and a value that matches no row highlights none.
     */
    private int currentSelect;

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        // Every row is rebound so the old row loses its white background.
        notifyDataSetChanged();
    }

    public GameCateAdapter(List<HomeCateBean.DataBean> data) {
        super(R.layout.item_game_top_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCateBean.DataBean item) {
        helper.setText(R.id.tv_name, "  "+item.getCate()+"  ");
        View view = helper.getView(R.id.root);
        if (helper.getLayoutPosition() == currentSelect) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
