/*
 * Binds relative records to rows: a circular avatar loaded through ShowImageUtils, the name, the
 * account, the relation in parentheses, and a marker view whose visibility depends on the identity
 * value. The same placeholder drawable is passed for both image slots of the load call.
 */
package com.ralsatix.seller.personnel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.ShowImageUtils;
import com.ralsatix.seller.personnel.model.QinShuListModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jiguang.chat.R;

public class QinShuListAdapter extends CommonAdapter<QinShuListModel.DataBean> {
    private Context mContext;

    public QinShuListAdapter(Context context, int layoutId, List<QinShuListModel.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, QinShuListModel.DataBean model, int pos) {
        ImageView iv_avatar = (ImageView) holder.getView(R.id.civ_avatar);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_account = (TextView) holder.getView(R.id.tv_account);
        TextView tv_identity = (TextView) holder.getView(com.ralsatix.seller.R.id.jian_hu_tv);
        TextView tv_continue = (TextView) holder.getView(R.id.continue_tv);
        TextView tv_relation = (TextView) holder.getView(R.id.tv_relation);
        // The context passed here is the one from BaseApplication, not mContext.
        ShowImageUtils.loadCircle(BaseApplication.getContext(), iv_avatar, model.getAvatar(), com.ralsatix.seller.R.drawable.placeholder, com.ralsatix.seller.R.drawable.placeholder);
        tv_name.setText(model.getName());
        tv_account.setText(model.getAccount());
        // A relation value of X is shown as 关系 (X).
        tv_relation.setText("关系 (" + model.getRelation() + ")");
        // Only identity 1 shows the jian_hu_tv marker; any other value uses GONE, so the row gives
        // up the marker's space.
        if (model.getIdentity() == 1) {
            tv_identity.setVisibility(View.VISIBLE);
        } else {
            tv_identity.setVisibility(View.GONE);
        }

    }

}
