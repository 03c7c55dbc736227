/*
 * Shows a list of strings with a check image on the one row whose flag in a parallel selection
 * list is "1". The selection list is held by reference, so updateItem rewrites it in place and
 * redraws, and returnGuanXi reads it back to find the chosen index.
 */
package com.ralsatix.seller.personnel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuanXiListAdapter extends CommonAdapter<String> {
    private Context mContext;
    /**
     * Parallel to the data list: index i is "1" when row i is selected and "0" otherwise, and it
     * must be at least as long as the data list for convert to find each row's flag.
     */
    private List<String> selectlist = new ArrayList<>();
    private List<String> datas;
    public GuanXiListAdapter(Context context, int layoutId, List<String> datas, List<String> selectlist) {
        super(context, layoutId, datas);
        mContext = context;
        this.selectlist = selectlist;
        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder holder, String model, int pos) {
        TextView tv_nick = (TextView) holder.getView(R.id.textView33);
        ImageView iv_select = (ImageView) holder.getView(R.id.imageView19);
        if (selectlist.get(pos).equals("1")) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the text doesn't shift when
            // the selection moves.
            iv_select.setVisibility(View.INVISIBLE);
        }
        tv_nick.setText(model);
    }

    /**
     * Makes pos the only selected entry; a pos outside the list clears every flag.
     */
    public void updateItem(int pos) {
        for (int i = 0; i < selectlist.size(); i++) {
            if (i == pos) {
                selectlist.set(i, "1");
            } else {
                selectlist.set(i, "0");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first index flagged "1", or 0 when none is, so "nothing selected" and "first row
     * selected" give the same answer.
     */
    public int returnGuanXi(){
        int ret = 0;
        for (int i = 0; i < selectlist.size(); i++) {
            if (selectlist.get(i).equals("1")) {
                ret = i;
                break;
            }
        }
        return ret;
    }
}
