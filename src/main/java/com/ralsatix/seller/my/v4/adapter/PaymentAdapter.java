package com.ralsatix.seller.my.v4.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralsatix.seller.R;
import com.ralsatix.seller.my.entity.v3.BedListEntity;

import java.util.List;

/**
 * 缴费项列表
 */

public class PaymentAdapter extends BaseQuickAdapter<BedListEntity, BaseViewHolder> {
    public PaymentAdapter(List<BedListEntity> data) {
        super(R.layout.recycler_item_payment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BedListEntity item) {
        ImageView ivImage = helper.itemView.findViewById(R.id.image);
        TextView tvName = helper.itemView.findViewById(R.id.tv_name);
        TextView tvPrice = helper.itemView.findViewById(R.id.tv_price);
        TextView tvNum = helper.itemView.findViewById(R.id.tv_num);
        TextView tvOff = helper.itemView.findViewById(R.id.tv_off);
        tvPrice.setText("￥" + item.price);
        // A stock of zero or less hides the count. A recycled row that was hidden is made
        // visible again when a later item has stock.
        if (item.stock <= 0) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("剩余" + item.stock + "个");
        }
        // image_url must not be null. With an empty list no load is made and the recycled row's
        // previous image is cleared.
        if (item.image_url.size() > 0) {
            Glide.with(helper.itemView.getContext()).asBitmap().load(item.image_url.get(0)).into(ivImage);
        } else {
            Glide.with(helper.itemView.getContext()).clear(ivImage);
        }
        // Status 0 shows 上架 and status 1 shows 下架. Any other status leaves the recycled row's
        // earlier text.
        if (item.status == 0) {
            tvOff.setText("上架");
        } else if (item.status == 1) {
            tvOff.setText("下架");
        }
        tvName.setText(item.name);
        helper.addOnClickListener(R.id.tv_off);
        helper.addOnClickListener(R.id.tv_modify);
    }
}
