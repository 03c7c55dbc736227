/*
 * Binds each person record to a row with the same fields and steps as OldManListAdapter: avatar
 * through GlideImageLoader, name, bed number, a spending amount colored through an HTML font tag,
 * and the relatives count.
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

public class OldManMakeSureAdapter extends CommonAdapter<PersonnelModel.DataBean> {
    private Context mContext;

    public OldManMakeSureAdapter(Context context, int layoutId, List<PersonnelModel.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, PersonnelModel.DataBean model, int pos) {
        ImageView iv_avatar = (ImageView) holder.getView(R.id.iv_avatar);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_bed_no = (TextView) holder.getView(R.id.tv_bed_no);
        // These two IDs come from the app's R class while the others come from the chat library's
        // R.
        TextView money_tv = (TextView) holder.getView(com.ralsatix.seller.R.id.money_tv);
        TextView num_tv = (TextView) holder.getView(com.ralsatix.seller.R.id.num_tv);

        new GlideImageLoader().displayImage(mContext, model.getAvatar(), iv_avatar);
        tv_name.setText(model.getName());
        tv_bed_no.setText(model.getBed_no());
        money_tv.setText(Html.fromHtml("消费: <font color='#FF6060'>" + model.getMoney() + "</font>元"));
        // The count is joined between two fixed strings, so a relative_num of 3 shows as 亲属3人.
        num_tv.setText("亲属" + model.getRelative_num() + "人");

    }

}
