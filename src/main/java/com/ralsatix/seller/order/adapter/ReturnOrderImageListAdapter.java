/*
 * Binds each goods item of a return order to a row that shows only its icon, loaded into
 * shop_image through ShowImageUtils with the placeholder drawable.
 */
package com.ralsatix.seller.order.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.ShowImageUtils;
import com.ralsatix.seller.R;
import com.ralsatix.seller.order.model.ReturnOrderListModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReturnOrderImageListAdapter extends CommonAdapter<ReturnOrderListModel.DataBean.GoodsBean> {
    public ReturnOrderImageListAdapter(Context mContext, int layoutId, List<ReturnOrderListModel.DataBean.GoodsBean> datas) {
        super(mContext, layoutId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(ViewHolder holder, ReturnOrderListModel.DataBean.GoodsBean goodsBean, int position) {
        ImageView shopImage = holder.getView(R.id.shop_image);
        // The "" prefix turns a null icon into the string "null" before it is handed to the
        // loader.
        ShowImageUtils.load(BaseApplication.getContext(), shopImage, ""+goodsBean.getIcon(), R.drawable.placeholder, R.drawable.placeholder, 10);
    }
}
