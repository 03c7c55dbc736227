/*
 * Keeps at most one row of a RecyclerView list marked as selected, by its index. Each bind
 * compares the holder's adapter position with the stored index and calls the selected or
 * unselected hook before the subclass binds data in convertSingle. A row click moves the index,
 * asks the old and new rows to rebind, then tells the optional listener. The index can also be set
 * directly, or found by matching a key against each item's Single tag.
 */
package com.telrenex.library.base.change.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseSingleQuickAdapter<T, V extends RecyclerView.ViewHolder> extends BaseQuickAdapter implements SingleView {

    protected List<T> mEntities;
    /**
     * Sentinel for no selection; expandPosition starts at it, and setSelectStr throws only while
     * it still holds it.
     */
    private int UN_SELECTED = -1;
    private boolean isClick = true;//是否允许点击
    private int expandPosition = UN_SELECTED;//选中的下表位置
    private OnSingleClickListener listener;//点击监听接口


    public BaseSingleQuickAdapter(int layoutResId, List entities) {
        super(layoutResId, entities);
        mEntities = entities;
    }


    public BaseSingleQuickAdapter(List data) {
        super(data);
        mEntities = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item) {
        if (helper.getAdapterPosition() == expandPosition) {//选中
            onItemSelectedView(helper);
        } else {
            onItemUnselectedView(helper);
        }
        // The selection hook runs first, so anything convertSingle sets on the same views
        // overrides it.
        convertSingle(helper, (T) item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClick) {//判断是否允许点击
                    // The position is read at click time rather than bind time, because rows can
                    // move after they are bound.
                    togglePosition(helper.getAdapterPosition());
                    // The listener is optional; without one the click only moves the selection.
                    if (listener != null) {
                        listener.onClick(helper.itemView, helper.getAdapterPosition());
                    }
                }
            }
        });
    }

    public abstract void convertSingle(BaseViewHolder helper, T item);

    /**
     * 判断字段和获取唯一标识
     */
    protected Object judgementCondition(T item) {
        // Precondition: every entity implements Single, otherwise this cast throws
        // ClassCastException.
        return ((Single) item).tag();
    }

    /**
     * item点击事件
     */
    protected void itemOnClickListener(V holder, int position) {
        listener.onClick(holder.itemView, position);
    }

    /**
     * 切换选中位置
     *
     * @param position 选中的下表位置
     */
    private void togglePosition(int position) {
        // Both rows are refreshed so convert repaints them: with row 2 selected, a click on row 5
        // rebinds 2 as unselected and 5 as selected; clicking the row already selected does
        // nothing.
        if (expandPosition != position) {
            notifyItemChanged(expandPosition);
            expandPosition = position;
            notifyItemChanged(expandPosition);
        }
    }


    /**
     * @return 获取当前类型
     */
    public T getSelectType() {
        // Precondition: a row is selected and its index lies within mEntities.
        return mEntities.get(expandPosition);
    }

    /**
     * @return 获取当前选中下标
     */
    public int getSelectPosition() {
        return expandPosition;
    }

    /**
     * @param position 给一个默认选项
     */
    public void setSelectPosition(int position) {
        // Only stores the index; no row is redrawn, so rows already on screen keep their look
        // until they are rebound.
        expandPosition = position;
    }

    /**
     * 选中给定的数据
     *
     * @param key 唯一标识
     */
    public void setSelectStr(String key) {
        if (key.isEmpty()) return;
        for (int i = 0; i < mEntities.size(); i++) {
            Object tag = judgementCondition(mEntities.get(i));
            if (tag == null) throw new NullPointerException("没有设置判断条件，请 entity 实现 Single 接口设置tag标志。");
            if (key.equals(tag)) {
                expandPosition = i;
                notifyItemChanged(i);
                return;
            }
        }
        // Reached when no tag equals key: it throws if nothing was ever selected, and otherwise
        // keeps the earlier selection without notice.
        if (expandPosition == UN_SELECTED) throw new NullPointerException("List 内没有此元素");
    }

    public boolean isOnClick() {
        return isClick;
    }

    public void setOnClick(boolean isClick) {
        this.isClick = isClick;
    }

    //选中监听事件
    public void setOnSingleClickListener(final OnSingleClickListener listener) {
        this.listener = listener;
    }

    //单击接口
    public interface OnSingleClickListener {
        void onClick(View view, int pos);
    }
}
