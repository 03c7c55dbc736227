/*
 * Shows a list of logistics entries with BaseQuickAdapter, inflating recycler_item_logistics for
 * each row. convert writes the entry's time and status into two text views and picks the row's
 * icon by its position, so the first entry looks different from every later one.
 */
package com.ralsatix.seller.order.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralsatix.seller.R;
import com.ralsatix.seller.order.logistics.entity.LogisticEntity;

/**
 * 物流信息的Adapter
 */
public class LogisticsAdapter extends BaseQuickAdapter<LogisticEntity.LogisticBean, BaseViewHolder> {

    public LogisticsAdapter() {
        super(R.layout.recycler_item_logistics);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticEntity.LogisticBean item) {
        ImageView iv_logo = helper.itemView.findViewById(R.id.iv_logo);
        TextView tv_time = helper.itemView.findViewById(R.id.tv_time);
        TextView tv_content = helper.itemView.findViewById(jiguang.chat.R.id.tv_content);
        // Only position 0 gets the logistics icon; every later row gets the grey circle. A holder
        // not yet placed reports -1, which also falls to the else branch.
        if (helper.getAdapterPosition() > 0) {
            iv_logo.setImageResource(R.drawable.icon_circle_grey);
        } else {
            iv_logo.setImageResource(R.mipmap.icon_logistics_pro);
        }
        tv_time.setText(item.time);
        tv_content.setText(item.status);
    }
}
