/*
 * A RecyclerView with a vertical LinearLayoutManager that shows either itself or an empty view,
 * depending on its adapter's item count. setAdapter moves a data observer from the old adapter to
 * the new one, and the observer, setEmptyView and setAdapter all call updateEmptyView. Visibility
 * is left unchanged until both an empty view and an adapter are set. setEmptyMessage needs the
 * empty view to be set already and to contain tvEmptyMessage and ivEmptyImage.
 */
package com.symedor.voicechanger.utils.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voicechanger.R;

/**
 * A vertical RecyclerView that shows its empty view, with a message and an image, while its
 * adapter has no items, and itself otherwise.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only full changes, inserts and removals trigger a recheck; moves and item updates do not
     * change the count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Puts the message and the image into the empty view; hideImage leaves only the message.
     */
    public void setEmptyMessage(String message, int drawable, boolean hideImage) {
        ((TextView) emptyView.findViewById(R.id.tvEmptyMessage)).setText(message);
        ImageView image = emptyView.findViewById(R.id.ivEmptyImage);
        image.setImageResource(drawable);
        image.setVisibility(hideImage ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering stops a replaced adapter from toggling this view later.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            // After each check exactly one of the two views is visible.
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
