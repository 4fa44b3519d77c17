// Stand-in for the com.jay.widget sticky headers library's StickyHeadersLinearLayoutManager (jitpack only, not
// on Maven Central): a vertical LinearLayoutManager that pins the header of the section at the top. The pinned
// header is its own view, bound by the adapter, drawn over the list and pushed up by the next header; the list
// moves without it (it is detached while the list lays out or scrolls) and it is rebuilt after each layout.
package com.jay.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter<?> & StickyHeaders>
        extends LinearLayoutManager {

    private T adapter;
    private View stickyHeader;
    private int stickyPosition = RecyclerView.NO_POSITION;

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
    }

    @SuppressWarnings("unchecked")
    private void setAdapter(RecyclerView.Adapter<?> newAdapter) {
        if (newAdapter == adapter) {
            return;
        }
        removeStickyHeader(null);
        adapter = newAdapter instanceof StickyHeaders ? (T) newAdapter : null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachStickyHeader();
        super.onLayoutChildren(recycler, state);
        attachStickyHeader();
        if (!state.isPreLayout()) {
            // Item data or positions may have changed: bind the pinned header afresh.
            removeStickyHeader(recycler);
            updateStickyHeader(recycler);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachStickyHeader();
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        attachStickyHeader();
        if (scrolled != 0) {
            updateStickyHeader(recycler);
        }
        return scrolled;
    }

    private void detachStickyHeader() {
        if (stickyHeader != null) {
            detachView(stickyHeader);
        }
    }

    private void attachStickyHeader() {
        if (stickyHeader != null) {
            attachView(stickyHeader);
        }
    }

    private void updateStickyHeader(RecyclerView.Recycler recycler) {
        int top = getPaddingTop();
        View first = null;
        View nextHeader = null;
        int headerPosition = RecyclerView.NO_POSITION;
        if (adapter != null && getOrientation() == VERTICAL) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == stickyHeader) {
                    continue;
                }
                if (first == null) {
                    if (getDecoratedBottom(child) > top) {
                        first = child;
                    }
                } else if (adapter.isStickyHeader(getPosition(child))) {
                    nextHeader = child;
                    break;
                }
            }
        }
        if (first != null) {
            int firstPosition = getPosition(first);
            // A header still in its own place needs no copy pinned over it.
            if (!(adapter.isStickyHeader(firstPosition) && getDecoratedTop(first) >= top)) {
                for (int p = firstPosition; p >= 0; p--) {
                    if (adapter.isStickyHeader(p)) {
                        headerPosition = p;
                        break;
                    }
                }
            }
        }
        if (headerPosition != stickyPosition) {
            removeStickyHeader(recycler);
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (stickyHeader == null) {
            stickyHeader = recycler.getViewForPosition(headerPosition);
            stickyPosition = headerPosition;
            addView(stickyHeader);
            // The list leaves an ignored view alone: it is neither scrapped, recycled nor animated.
            ignoreView(stickyHeader);
            if (adapter instanceof StickyHeaders.ViewSetup) {
                ((StickyHeaders.ViewSetup) adapter).setupStickyHeaderView(stickyHeader);
            }
            measureChildWithMargins(stickyHeader, 0, 0);
        }
        int height = getDecoratedMeasuredHeight(stickyHeader);
        if (nextHeader != null && getDecoratedTop(nextHeader) < top + height) {
            top = getDecoratedTop(nextHeader) - height;
        }
        int left = getPaddingLeft();
        layoutDecoratedWithMargins(stickyHeader, left, top,
                left + getDecoratedMeasuredWidth(stickyHeader), top + height);
    }

    private void removeStickyHeader(RecyclerView.Recycler recycler) {
        if (stickyHeader == null) {
            return;
        }
        if (adapter instanceof StickyHeaders.ViewSetup) {
            ((StickyHeaders.ViewSetup) adapter).teardownStickyHeaderView(stickyHeader);
        }
        // The list no longer updated its position while it was ignored: it goes back marked invalid.
        stopIgnoringView(stickyHeader);
        if (recycler != null) {
            removeAndRecycleView(stickyHeader, recycler);
        } else if (stickyHeader.getParent() != null) {
            removeView(stickyHeader);
        }
        stickyHeader = null;
        stickyPosition = RecyclerView.NO_POSITION;
    }
}
