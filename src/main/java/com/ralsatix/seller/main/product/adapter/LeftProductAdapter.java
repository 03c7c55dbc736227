/*
 * Binds a list of category label strings to fragment_home_product_type rows. It highlights one
 * selected row and shows or hides the hot icons by label text. The selected index lives in the
 * adapter and is compared with each row's adapter position during convert.
 */
package com.ralsatix.seller.main.product.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralsatix.seller.R;

import java.util.List;

public class LeftProductAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * setSelectPosition only stores the index; rows already on screen keep their old background
     * until the adapter rebinds them.
     */
    private int selectPosition = 1;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public LeftProductAdapter(List<String> data) {
        super(R.layout.fragment_home_product_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Opaque white marks the selected row and the lighter gray #FFFAFAFA marks every other
        // row.
        if (helper.getAdapterPosition() == selectPosition){
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }else {
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
        }

        ImageView iconHot = helper.itemView.findViewById(R.id.icon_hot);
        ImageView iconHot2 = helper.itemView.findViewById(R.id.icon_hot2);

        // Labels of two characters or fewer keep the icons' space (INVISIBLE), while longer ones
        // collapse it (GONE). For example, a four-character label removes both icons from the
        // layout.
        if (item.equals("热销")){
            iconHot.setVisibility(View.VISIBLE);
        }else if (item.length()<=2){
            iconHot.setVisibility(View.INVISIBLE);
            iconHot2.setVisibility(View.INVISIBLE);
        }else {
            iconHot.setVisibility(View.GONE);
            iconHot2.setVisibility(View.GONE);
        }


        TextView type = helper.itemView.findViewById(R.id.type);
        type.setText(item);

    }
}
