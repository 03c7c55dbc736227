package com.telrenex.library.weight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 可以实现单选功能的 Adapter
 * <p/>
 * @param <V> RecyclerView 的ViewHoler
 * @param <T> List 的元素类型
 */
public abstract class BaseSingleAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter {
    protected List<T> mEntities;
    private boolean isClick = true;//是否允许点击
    protected Context mContext;
    public static final int UN_SELECTED = -1;
    private int expandPosition = UN_SELECTED;

    public BaseSingleAdapter(Context context, List<T> entities) {
        mContext = context;
        mEntities = entities;
    }

    /**
     * 绑定View状态并设置条目点击事件
     *
     * @param holder   RecyclerView Item View
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (position == expandPosition) {//选中状态
            onItemSelectedView((V) holder);
        } else {//未选中状态
            onItemUnselectedView((V) holder);
        }
        onBindView((V) holder, position);//绑定View状态
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClick) {
                    // The selection changes before the callback, so the callback already sees the
                    // new position.
                    togglePosition(holder.getAdapterPosition());
                    itemOnClickListener((V) holder, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 重写此方法绑定View值
     * 绑定View状态
     * <p/>
     * @param holder   ViewHolder
     * @param position 位置
     */
    protected abstract void onBindView(V holder, int position);

    /**
     * 重写此方法处理RecyclerView每个条目的点击事件
     *
     * @param holder   RecyclerView 的ViewHoler
     * @param position RecyclerView 条目
     */
    protected abstract void itemOnClickListener(V holder, int position);

    /**
     * 绑定View状态
     * 条目选中时
     * <p/>
     */
    protected abstract void onItemSelectedView(V holder);


    /**
     * 绑定View状态
     * 条目未选中时
     * <p/>
     */
    protected abstract void onItemUnselectedView(V holder);

    /**
     * 设置选中类型
     * <p/>
     *
     * @param positon 选中的元素位置
     */
    private void togglePosition(int positon) {
        if (expandPosition != positon) {
            // The old row is notified before expandPosition moves, so it redraws as unselected;
            // clicking the row that is already selected does nothing, so a single-select row
            // cannot be cleared by tapping it again.
            notifyItemChanged(expandPosition);
            expandPosition = positon;
            notifyItemChanged(expandPosition);
        }
    }

    /**
     * 获取选中的 List 的元素
     * <p/>
     *
     * @return T
     */
    public T getSelectType() {
        // With nothing selected, expandPosition is UN_SELECTED (-1), so get throws instead of
        // returning null.
        return mEntities.get(expandPosition);
    }

    /**
     * 获取选中 List 的位置
     * <p/>
     *
     * @return 位置
     */
    public int getSelectPosition() {
        return expandPosition;
    }

    /**
     * 设置选中位置
     * <p/>
     */
    public void setSelectPosition(int position) {
        // Only the field is set; the caller has to notify the adapter for rows to redraw.
        expandPosition = position;
    }

    /**
     * 设置选中类型
     * 必须实现 {@link BaseSingleAdapter#judgementCondition(Object)} 获取条件
     * <p/>
     *
     * @param s 判断条件
     */
    public void setSelectPosition(String s) {
        Object tag;
        // An empty string is ignored and leaves the current selection unchanged.
        if (s.isEmpty()) {
            return;
        }
        for (int i = 0; i < mEntities.size(); i++) {
            tag = judgementCondition(mEntities.get(i));
            if (tag == null) {
                throw new NullPointerException("没有设置判断条件，请重写 judgementCondition 方法。");
            }
            if (s.equals(tag)) {
                notifyItemChanged(expandPosition);
                expandPosition = i;
                // The previously selected row and the newly matched row are both notified; the
                // first match wins.
                notifyItemChanged(expandPosition);
                return;
            }
        }
        // A missing match throws only while nothing is selected; otherwise the old selection
        // stays.
        if (expandPosition == UN_SELECTED) {
            throw new NullPointerException("List 内没有此元素");
        }
    }

    /**
     * 选中的类型判断条件
     * {@link BaseSingleAdapter#setSelectPosition(String)}
     * <p/>
     *
     * @return tag
     */
    protected Object judgementCondition(T type) {
        return null;
    }

    /**
     * 是否允许点击
     * <p/>
     *
     * @return isOnClick
     */
    public boolean isOnClick() {
        return isClick;
    }

    /**
     * 是否允许点击
     * <p/>
     *
     * @param onClick 是否允许点击
     */
    public void setOnClick(boolean onClick) {
        isClick = onClick;
    }
}
