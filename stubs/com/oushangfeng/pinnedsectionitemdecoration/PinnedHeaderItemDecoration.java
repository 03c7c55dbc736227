// Stand-in for PinnedSectionItemDecoration (not served by any registry): the members this app calls, written from its callers.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the latest row of the header type pinned at the top of the list while scrolling (a copy
 * of that row is bound and drawn over the list; the next header pushes it up), and draws an
 * optional divider drawable below every row.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerType;
    private final int dividerId;
    private Drawable divider;

    @SuppressWarnings("rawtypes")
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder headerHolder;
    private int headerPosition = RecyclerView.NO_POSITION;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            headerPosition = RecyclerView.NO_POSITION;
        }
    };

    private PinnedHeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
        this.dividerId = builder.dividerId;
    }

    public static class Builder {
        private final int headerType;
        private int dividerId;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }

    private Drawable divider(RecyclerView parent) {
        if (divider == null && dividerId != 0) {
            divider = ContextCompat.getDrawable(parent.getContext(), dividerId);
        }
        return divider;
    }

    private int dividerHeight(RecyclerView parent) {
        Drawable d = divider(parent);
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight(parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        int height = dividerHeight(parent);
        if (d == null || height == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            d.setBounds(child.getLeft(), top, child.getRight(), top + height);
            d.draw(c);
        }
    }

    /**
     * This stub only draws the pinned copy and handles no touches, so a tap on it reaches the row
     * beneath. The library, by contrast, can route header taps to a click listener.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> current = parent.getAdapter();
        if (current != adapter) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = current;
            headerHolder = null;
            headerPosition = RecyclerView.NO_POSITION;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int pinned = RecyclerView.NO_POSITION;
        for (int p = Math.min(firstPosition, adapter.getItemCount() - 1); p >= 0; p--) {
            if (adapter.getItemViewType(p) == headerType) {
                pinned = p;
                break;
            }
        }
        if (pinned == RecyclerView.NO_POSITION) {
            return;
        }

        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (headerHolder == null) {
            headerHolder = adapter.createViewHolder(parent, headerType);
        }
        View header = headerHolder.itemView;
        if (pinned != headerPosition || header.getWidth() != width) {
            adapter.bindViewHolder(headerHolder, pinned);
            headerPosition = pinned;
            measureAndLayout(header, parent, width);
        }

        // The next header row pushes the pinned one up as it reaches it.
        int top = parent.getPaddingTop();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > pinned && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == headerType) {
                int childTop = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                if (childTop < top + header.getHeight()) {
                    offset = childTop - (top + header.getHeight());
                }
                break;
            }
        }

        c.save();
        c.clipRect(parent.getPaddingLeft(), top, parent.getPaddingLeft() + width, parent.getHeight() - parent.getPaddingBottom());
        c.translate(parent.getPaddingLeft(), top + offset);
        header.draw(c);
        c.restore();
    }

    private static void measureAndLayout(View header, RecyclerView parent, int width) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
