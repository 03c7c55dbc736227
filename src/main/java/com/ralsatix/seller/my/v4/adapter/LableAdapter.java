/*
 * Shows each label string in tv_lable, with a close icon that is always visible. The icon's clicks
 * go to the adapter's child-click listener, and the adapter keeps no state beyond its list.
 */
package com.ralsatix.seller.my.v4.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralsatix.seller.R;

import java.util.List;

/**
 * 店铺 标签
 */
public class LableAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public LableAdapter(List<String> data) {
        super(R.layout.recycle_item_lable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvLable = helper.itemView.findViewById(R.id.tv_lable);
        tvLable.setText(item);
        ImageView ivClose = helper.itemView.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.iv_close);
    }
}
