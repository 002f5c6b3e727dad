// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the message list
// adapter, only the members the app uses. Messages are kept newest first; MessagesList shows them
// bottom-up, so the newest is at the bottom.
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the messages of a conversation. A message whose author id equals senderId is outgoing,
 * every other one incoming.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder> {

    private static final int VIEW_TYPE_INCOMING_TEXT = 1;
    private static final int VIEW_TYPE_OUTCOMING_TEXT = 2;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;
    private int requestedAt;
    private int page;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /**
     * Adds a new message below all others, and scrolls to it when scroll is true.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages above all others. The list must run from newest to oldest; pass
     * reverse = true for a list that runs from oldest to newest.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    /**
     * Replaces the message with id oldId by newMessage. Returns false when there is no such
     * message.
     */
    public boolean update(String oldId, MESSAGE newMessage) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() != null && items.get(i).getId().equals(oldId)) {
                items.set(i, newMessage);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the message again after it changed; it is found by its current id.
     */
    public boolean update(MESSAGE message) {
        return update(message.getId(), message);
    }

    public void clear() {
        items.clear();
        requestedAt = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        return outgoing ? VIEW_TYPE_OUTCOMING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    @Override
    public MessageHolders.BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.createHolder(parent, viewType == VIEW_TYPE_OUTCOMING_TEXT);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder holder, int position) {
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Asks for older messages when the list is scrolled back to its oldest message, once for each
     * time new messages arrived.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layout = (LinearLayoutManager) view.getLayoutManager();
                if (loadMoreListener != null && dy != 0 && items.size() > requestedAt
                        && layout.findLastVisibleItemPosition() == items.size() - 1) {
                    requestedAt = items.size();
                    loadMoreListener.onLoadMore(++page, items.size());
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
