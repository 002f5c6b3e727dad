// Stand-in for the chootdev RecycleClick library (com.chootdev.recycleclick.RecycleClick), which is
// not served from Maven Central: item click support for a RecyclerView, only the members the app calls.
package com.chootdev.recycleclick;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Sets a click listener on every row a RecyclerView attaches and reports the row's adapter
 * position to an OnItemClickListener.
 */
public class RecycleClick {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private RecycleClick(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(rowClickListener);
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(rowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static RecycleClick addTo(RecyclerView recyclerView) {
        return new RecycleClick(recyclerView);
    }

    public RecycleClick setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
