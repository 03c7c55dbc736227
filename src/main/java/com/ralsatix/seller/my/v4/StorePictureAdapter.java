/*
 * Binds a list of picture URLs to grid items that use item_picture. Position 0 is not loaded and
 * keeps the layout's own image. Every later position loads its URL into iv_bg with Glide and shows
 * a close icon. Clicks on both views are passed to the adapter's child-click listener.
 */
package com.ralsatix.seller.my.v4;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralsatix.seller.R;

import java.util.List;

/**
 * 店铺展示
 */

public class StorePictureAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

    public StorePictureAdapter(List<String > data) {
        super(R.layout.item_picture,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The first item's string is never loaded or shown, and its close icon is not registered.
        if (helper.getAdapterPosition()>0){
            ImageView ivBg = helper.itemView.findViewById(R.id.iv_bg);
            Glide.with(helper.itemView.getContext()).asBitmap().load(item).into(ivBg);
            ImageView ivClose = helper.itemView.findViewById(R.id.iv_close);
            ivClose.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_close);
        }
        // Registered for every position, including 0, so a click on the first cell still reaches
        // the listener.
        helper.addOnClickListener(R.id.iv_bg);
    }

}
