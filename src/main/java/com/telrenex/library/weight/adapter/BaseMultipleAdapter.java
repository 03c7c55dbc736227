/*
 * Keeps a list of selected row positions for a RecyclerView and lets subclasses draw each row as
 * selected or unselected. Binding checks that list, and each row's click listener adds or removes
 * that row's position, then rebinds only that row. Select-all, select-none and setSelectType fill
 * or clear the same list and rebind every row. getSelectList maps the stored positions back to
 * entities. Subclasses supply the three bind callbacks and may override the click hook and
 * judgementCondition.
 */
package com.telrenex.library.weight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 可以实现多选功能的 Adapter
 * <p/>
 * @param <V>   RecyclerView 的ViewHoler
 * @param <T>   List 的元素类型
 */
public abstract class BaseMultipleAdapter<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter {
    protected List<T> mEntities;
    public Context mContext;
    /**
     * Holds selected adapter positions in the order they were added; setSelectType can add the
     * same position more than once.
     */
    public ArrayList<Integer> selectPosition = new ArrayList<>();

    public BaseMultipleAdapter(Context context, List<T> entities) {
        mContext = context;
        mEntities = entities;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // contains boxes the int and compares by value, so a stored Integer equal to the position
        // counts as selected.
        if (selectPosition.contains(position)) {//选中状态
            onItemSelectedView((V) holder, position);
        } else {//未选中状态
            onItemUnselectedView((V) holder, position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hook runs before the toggle, so it sees the selection as it was before this
                // click. getAdapterPosition is read on each click instead of the captured position
                // because the row may have moved since binding.
                itemOnClickListener((V) holder, holder.getAdapterPosition());
                if (selectPosition.contains(holder.getAdapterPosition())) {
                    for (int i = 0; i < selectPosition.size(); i++) {
                        // The Integer from get is unboxed, so this is a value comparison rather
                        // than an identity check.
                        if (selectPosition.get(i) == holder.getAdapterPosition()) {
                            selectPosition.remove(i);
                        }
                    }
                } else {
                    selectPosition.add(holder.getAdapterPosition());
                }
                // Rebinding this single row runs onBindViewHolder again, which picks the selected
                // or unselected callback.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        onBindView((V) holder, position);
    }

    /**
     * 重写此方法处理RecyclerView每个条目的点击事件
     *
     * @param holder   RecyclerView 的ViewHoler
     * @param position RecyclerView 条目
     */
    protected void itemOnClickListener(V holder, int position) {

    }

    /**
     * 获取选中的列表
     * <p/>
     *
     * @return list
     */
    public ArrayList<T> getSelectList() {
        ArrayList<T> tList = new ArrayList<>();
        // Positions are read in selection order, so entities come back in the order they were
        // picked.
        for (int i : selectPosition) {
            tList.add(mEntities.get(i));
        }
        // LinkedHashSet drops equal entities but keeps first-seen order, e.g. positions [2,0,2]
        // yield [entity2, entity0].
        LinkedHashSet<T> tSet = new LinkedHashSet<>(tList);
        ArrayList<T> tListNew = new ArrayList<>(tSet);
        return tListNew;
    }

    /**
     * 获取选中List对应List的下标
     * <p/>
     *
     * @return list 位置
     */

    public ArrayList<Integer> getSelectPosition() {
        // Returns the live list, so a caller's changes alter the selection directly.
        return selectPosition;
    }

    public void setSelectPostion(ArrayList<Integer> position) {
        // Replaces the list without notifying, so visible rows keep their old look until they are
        // rebound.
        selectPosition = position;
    }

    /**
     * 绑定View状态
     * 条目选中时
     * <p/>
     *
     * @param holder RecyclerView 的ViewHoler
     */
    protected abstract void onItemSelectedView(V holder, int position);


    /**
     * 绑定View状态
     * 条目未选中时
     * <p/>
     *
     * @param holder RecyclerView 的ViewHoler
     */
    protected abstract void onItemUnselectedView(V holder, int position);

    /**
     * 绑定View状态
     * <p/>
     *
     * @param holder   RecyclerView 的ViewHoler
     * @param position Adapter 和 List 中的位置
     */
    protected abstract void onBindView(V holder, int position);


    /**
     * 选择列表全部
     * <p/>
     */
    public void setSelectAll() {
        // Clearing first means each index appears once; with 3 entities the list becomes [0,1,2].
        selectPosition.clear();
        for (int i = 0; i < mEntities.size(); i++) {
            selectPosition.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * 选择列表全部不选中
     * <p/>
     */
    public void setSelectNo() {
        selectPosition.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置选中类型
     * 必须实现 {@link BaseMultipleAdapter#judgementCondition(Object)} 获取条件
     * 或者子类重写 {@link BaseMultipleAdapter#judgementCondition(Object)} 方法获取条件
     * <p/>
     */
    public void setSelectType(List<String> type) {
        Object tag;
        if (type.isEmpty()) {
            throw new NullPointerException("List 不能为空。");
        }
        // Each type string is checked against every entity, and matches are appended without
        // clearing, so earlier selections stay.
        for (int i = 0; i < type.size(); i++) {//选中的id
            for (int j = 0; j < mEntities.size(); j++) {
                tag = judgementCondition(mEntities.get(j));
                if (tag == null) {
                    throw new NullPointerException("没有设置判断条件，请重写 judgementCondition 方法。");
                }
                // equals is called on the tag, so the tag's own equals decides whether it matches
                // the string.
                if (tag.equals(type.get(i))) {
                    selectPosition.add(j);
                }
            }
        }
        notifyDataSetChanged();
        if (mEntities.size() == 0) {
            throw new NullPointerException("List 内没有选中的元素此元素");
        }
    }

    /**
     * 选中的类型判断条件
     * {@link BaseMultipleAdapter#setSelectType(List)}
     * <p/>
     *
     * @return tag
     */
    protected Object judgementCondition(T type) {
        // Returning null makes setSelectType throw, so subclasses that use it must override this.
        return null;
    }


    @Override
    public int getItemCount() {
        return mEntities.size();
    }
}
