// Stand-in for zhy flowlayout (not served by any registry): the members this app calls, written from its callers.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Supplies the tags of a {@link TagFlowLayout}: one view per data item, made by {@link #getView}. */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Spread form for text tags, e.g. Kotlin {@code TagAdapter<String>(*array)}. A plain
     * {@code T...} would erase to the same signature as the {@code T[]} constructor, so the
     * elements are taken as CharSequence and used as T; only use it when T is a text type.
     */
    @SuppressWarnings("unchecked")
    public TagAdapter(CharSequence... datas) {
        mTagDatas = new ArrayList<>();
        for (CharSequence data : datas) {
            mTagDatas.add((T) data);
        }
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
