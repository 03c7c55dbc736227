/*
 * Backs a picker grid of at most five image paths, held as strings in uriList, and adds a trailing
 * "add" tile while fewer than five are present. getItemCount and getItemViewType together decide
 * where that tile goes. onCreateViewHolder builds the matching holder, and onBindViewHolder loads
 * the image with Glide and wires clicks to a PostImgInterface. The interface must be set before
 * rows are bound, because clicks are attached only when it is non-null.
 */
package com.ralsatix.seller.order.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrenex.library.weight.CircleBarView;
import com.ralsatix.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片
 */

public class PostImgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> uriList;
    /**
     * The two view-type values only need to differ. Every type the adapter reports is one of
     * these, so the null return in onCreateViewHolder is never reached.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMG = 111;
    private PostImgInterface postImgInterface;


    public PostImgeAdapter(Context context) {
        this.context = context;
        this.uriList = new ArrayList<>();
    }

    /**
     * Callbacks through which the host screen handles deleting, adding and enlarging pictures.
     */
    public interface PostImgInterface {
        /**
         * 点击删除按钮
         *
         * @param position
         */
        void deleteImg(int position);

        /**
         * 添加图片
         *
         */
        void addImg();

        /**
         * 查看大图
         *
         * @param uri
         */
        void loolBig(Uri uri);
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes what the grid shows once
     * notified.
     */
    public List<String> getData() {
        return uriList;
    }

    public void setData(List<String> uriList) {
        // Clear runs before the copy, so passing the list that getData returned leaves the adapter
        // empty.
        this.uriList.clear();
        this.uriList.addAll(uriList);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADD:
                return new PostAddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_add, parent, false));
            case TYPE_IMG:
                return new PostImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_img, parent, false));

        }
        return null;
    }


    public void setPostImgInterface(PostImgInterface postImgInterface) {
        this.postImgInterface = postImgInterface;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        getWindowWeidth();
        dp2px(20);

        if (holder instanceof PostImgViewHolder) {
            PostImgViewHolder postImgViewHolder = (PostImgViewHolder) holder;
            postImgViewHolder.progressBar.setMaxNum(100);
            postImgViewHolder.progressBar.setProgressNum(20, 1000);
            Glide.with(context).load(uriList.get(position)).into(postImgViewHolder.imgPost);
            if (postImgInterface != null) {
                postImgViewHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, so it stays
                        // correct after earlier rows were removed. The callback runs before the
                        // removal, so the path is still in uriList while it runs.
                        postImgInterface.deleteImg(holder.getAdapterPosition());
                        uriList.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });

                postImgViewHolder.imgPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else if (holder instanceof PostAddViewHolder) {
            final PostAddViewHolder postAddViewHolder = (PostAddViewHolder) holder;

            Glide.with(context).load(R.mipmap.imgadd).into(postAddViewHolder.imgAdd);

            if (postImgInterface != null) {
                postAddViewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postImgInterface.addImg();
                    }
                });
                postAddViewHolder.rl_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postImgInterface.addImg();
                    }
                });
            }

        }

    }

    /**
     * Example: with 3 paths the count is 4, positions 0 to 2 are images and position 3 is the add
     * tile. With 5 paths the count is 5 and there is no add tile.
     */
    @Override
    public int getItemCount() {
        if (uriList.size() < 5) {
            return uriList.size() + 1;
        } else
            return uriList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // At exactly five paths every position is an image. Below five, only the position just
        // past the last path gets the add tile.
        if (uriList.size() == 5) {
            return TYPE_IMG;
        } else if (position < uriList.size()) {
            return TYPE_IMG;
        } else {
            return TYPE_ADD;
        }
    }

    class PostImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPost;
        LinearLayout layoutDelete;
        CircleBarView progressBar;

        public PostImgViewHolder(View itemView) {
            super(itemView);
            imgPost = itemView.findViewById(R.id.img_post);
            layoutDelete = itemView.findViewById(R.id.layout_delete);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }


    class PostAddViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAdd;
        View rl_img;


        public PostAddViewHolder(View itemView) {
            super(itemView);
            imgAdd = itemView.findViewById(R.id.img_add);
            rl_img = itemView.findViewById(R.id.rl_img);
        }
    }


    /**
     * Reads the width in pixels of the default display from fresh DisplayMetrics.
     */
    private float getWindowWeidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Converts dp to pixels with the display density, and the cast drops any fraction. Example: at
     * density 2.0, dp2px(20) returns 40, and at 1.5, dp2px(15) gives 22.5 and returns 22.
     */
    public int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

}
