/*
 * Binds each goods item of an order to a row showing only its icon image, loaded into shop_image
 * through ShowImageUtils with the placeholder drawable passed for both drawable arguments.
 */
package com.ralsatix.seller.order.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.ShowImageUtils;
import com.ralsatix.seller.R;
import com.ralsatix.seller.order.model.OrderListModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderImageListAdapter extends CommonAdapter<OrderListModel.DataListBean.GoodsBean> {
    public OrderImageListAdapter(Context mContext, int layoutId, List<OrderListModel.DataListBean.GoodsBean> datas) {
        super(mContext, layoutId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(ViewHolder holder, OrderListModel.DataListBean.GoodsBean goodsBean, int position) {
        ImageView shopImage = holder.getView(R.id.shop_image);

        // Concatenating with "" turns a null icon into the text "null", so a null never reaches
        // the loader as a null reference.
        ShowImageUtils.load(BaseApplication.getContext(), shopImage, ""+goodsBean.getIcon(), R.drawable.placeholder, R.drawable.placeholder, 10);

    }

}
