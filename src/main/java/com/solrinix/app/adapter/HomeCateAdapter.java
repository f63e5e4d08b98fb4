/*
 * Binds category entries as tab titles. The row at currentSelect shows its underline view and
 * #3366FF text, while other rows hide the underline and use #6E7277. setCurrentSelect stores the
 * index and rebinds all rows.
 */
package com.solrinix.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.app.R;
import com.solrinix.app.bean.HomeCateBean;

import java.util.List;

public class HomeCateAdapter extends BaseQuickAdapter<HomeCateBean.DataBean, BaseViewHolder> {

    private int currentSelect;

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        // Rebinds every row, not just the two that changed, so the previously selected title
        // returns to its unselected colour and hidden underline.
        notifyDataSetChanged();
    }

    public HomeCateAdapter(List<HomeCateBean.DataBean> data) {
        super(R.layout.item_home_top_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCateBean.DataBean item) {
        helper.setText(R.id.tv_name, "  "+item.getCate()+"  ");
        View view = helper.getView(R.id.view_line);
        TextView tvName = helper.getView(R.id.tv_name);
        if (helper.getLayoutPosition() == currentSelect) {
            view.setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.parseColor("#3366FF"));
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so a title's height does not
            // change when the selection moves.
            view.setVisibility(View.INVISIBLE);
            tvName.setTextColor(Color.parseColor("#6E7277"));
        }
    }
}
