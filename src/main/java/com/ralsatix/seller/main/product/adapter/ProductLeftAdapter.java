/*
 * Shows category label strings in fragment_home_product_type rows by filling in the hooks of
 * BaseSingleAdapter. It binds the text and hot icons, paints selected and unselected backgrounds,
 * and forwards item clicks to an OnRecyclerViewClickListener. The list reference is shared with
 * the base class and read directly for binding and counting.
 */
package com.ralsatix.seller.main.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrenex.library.weight.adapter.BaseSingleAdapter;
import com.ralsatix.seller.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProductLeftAdapter extends BaseSingleAdapter<ProductLeftAdapter.MyViewHolder, String>{

    private OnRecyclerViewClickListener listener;

    /**
     * This is the same list reference handed to super, so adding to or removing from it changes
     * both the bound text and getItemCount.
     */
    private List<String> datas;

    private Context context;

    DecimalFormat df = new DecimalFormat("######0.00");

    public ProductLeftAdapter(Context context, List<String> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected void onBindView(MyViewHolder holder, int position) {

        // "热销" shows icon_hot. Labels of at most two characters hide both icons but keep their
        // space. Longer labels collapse both icons with GONE; for example, a three-character label
        // takes the last branch.
        if (datas.get(position).equals("热销")){
            holder.icon_hot.setVisibility(View.VISIBLE);
        }else if (datas.get(position).length()<=2){
            holder.icon_hot.setVisibility(View.INVISIBLE);
            holder.icon_hot2.setVisibility(View.INVISIBLE);
        }else {
            holder.icon_hot.setVisibility(View.GONE);
            holder.icon_hot2.setVisibility(View.GONE);
        }

        holder.type.setText(datas.get(position));

    }

    @Override
    protected void onItemSelectedView(MyViewHolder holder) {

        // Paints the selected row opaque white, while onItemUnselectedView paints the rest in the
        // slightly darker #FFFAFAFA.
        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

    }

    @Override
    protected void onItemUnselectedView(MyViewHolder holder) {

        holder.itemView.setBackgroundColor(Color.parseColor("#FFFAFAFA"));

    }


    @Override
    protected void itemOnClickListener(MyViewHolder holder, int position) {

        // The listener is called without a null check, so setOnRecyclerViewClickListener must be
        // called before any item click reaches this method.
        listener.onClick(holder.itemView,position);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the parent's layout params on the row and
        // leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_product_type, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the three views once per inflated row, so onBindView does no findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView type;
        View icon_hot;
        View icon_hot2;

        public MyViewHolder(View view) {
            super(view);
            type = view.findViewById(R.id.type);
            icon_hot = view.findViewById(R.id.icon_hot);
            icon_hot2 = view.findViewById(R.id.icon_hot2);
        }

    }

    /**
     * Receives the clicked row's view and its position in datas.
     */
    public interface OnRecyclerViewClickListener {
        void onClick(View view, int position);
    }


}
