/*
 * Fills recycle_item_invite rows from RankBean entries: the avatar through Glide, the account
 * name, the money after a ¥ sign, and a medal for the top three. The rank comes from the item's
 * index in the adapter's data list, not from the holder.
 */
package com.ralsatix.seller.main.promote;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrenex.library.weight.RoundAngleImageView;
import com.ralsatix.seller.R;

public class InviteCodeAdapter extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    public InviteCodeAdapter() {
        super(R.layout.recycle_item_invite);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean item) {
        // RankBean does not override equals, so indexOf matches by reference and returns this
        // object's index in the data list; for example, the third entry yields 2.
        int i = getData().indexOf(item);


        RoundAngleImageView imageView = helper.getView(R.id.squareView);
        // TextUtils.isEmpty treats null and "" alike, so Glide starts a load only for a non-empty
        // avatar string.
        if (!TextUtils.isEmpty(item.avatar)){
            Glide.with(helper.itemView.getContext()).asBitmap().load(item.avatar).into(imageView);
        }

        TextView tv_userName = helper.getView(R.id.tv_userName);
        tv_userName.setText(item.account);
        TextView tv_money = helper.getView(R.id.tv_money);
        // money is shown exactly as received after the ¥ sign, with no formatting or rounding.
        tv_money.setText("¥"+item.money);
        ImageView iv_grade = helper.getView(R.id.iv_grade);

        // The first three ranks get a medal icon
        switch (i) {
            case 0:
                iv_grade.setImageResource(R.mipmap.icon_first);
                iv_grade.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_grade.setImageResource(R.mipmap.icon_second);
                iv_grade.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_grade.setImageResource(R.mipmap.icon_thind);
                iv_grade.setVisibility(View.VISIBLE);
                break;
            default:
                // Resetting to GONE matters because holders are recycled: a row reused from a
                // top-three position would otherwise keep its medal.
                iv_grade.setVisibility(View.GONE);
                break;
        }
    }
}
