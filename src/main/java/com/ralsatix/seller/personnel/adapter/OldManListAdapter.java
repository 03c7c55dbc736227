/*
 * Binds each person record to a list row: an avatar loaded through GlideImageLoader, the name, the
 * bed number, a spending line and a relatives count. View IDs come from two R classes, the chat
 * library's and the app's own, so the row layout has to define both sets.
 */
package com.ralsatix.seller.personnel.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenex.library.tool.GlideImageLoader;
import com.ralsatix.seller.personnel.model.PersonnelModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jiguang.chat.R;

public class OldManListAdapter extends CommonAdapter<PersonnelModel.DataBean> {
    private Context mContext;

    public OldManListAdapter(Context context, int layoutId, List<PersonnelModel.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, PersonnelModel.DataBean model, int pos) {
        ImageView iv_avatar = (ImageView) holder.getView(R.id.iv_avatar);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_bed_no = (TextView) holder.getView(R.id.tv_bed_no);
        TextView money_tv = (TextView) holder.getView(com.ralsatix.seller.R.id.money_tv);
        TextView num_tv = (TextView) holder.getView(com.ralsatix.seller.R.id.num_tv);

        new GlideImageLoader().displayImage(mContext, model.getAvatar(), iv_avatar);
        tv_name.setText(model.getName());
        tv_bed_no.setText(model.getBed_no());
        // Only the amount sits inside the font tag, so Html.fromHtml colors the number alone; a
        // money value of 120 renders as 消费: 120元 with just 120 colored.
        money_tv.setText(Html.fromHtml("消费: <font color='#FF6060'>" + model.getMoney() + "</font>元"));
        num_tv.setText("亲属" + model.getRelative_num() + "人");

    }

}
