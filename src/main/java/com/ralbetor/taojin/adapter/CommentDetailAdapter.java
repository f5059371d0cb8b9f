/*
 * Adds paging and in-place replacement to the inherited comment rows. Binding the second-to-last
 * row asks the load-more listener for the next page, and updateComment swaps a changed comment
 * into the list and redraws it.
 */
package com.ralbetor.taojin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.CommentConfig;

/**
 * The paged comment list of a post: the rows of CommentListAdapter2, and a request for the next
 * page when the second-to-last row is shown.
 */
public class CommentDetailAdapter extends CommentListAdapter2 {
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(Integer position);
    }

    public interface OnCommentLongClickListener {
        void onCommentLongClick(CommentConfig config);
    }

    public CommentDetailAdapter(ListView listView, OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** The activity's listener does nothing, so it is not kept. */
    public void setCommentLongClickListener(OnCommentLongClickListener listener) {
    }

    /**
     * Shows the given comment in place of the one with the same id.
     */
    public void updateComment(BBSDetailCommentBean comment) {
        for (int i = 0; i < items.size(); i++) {
            // TextUtils.equals also matches two null ids; only the first match is replaced, and
            // the list is redrawn even when no id matches.
            if (TextUtils.equals(items.get(i).id, comment.id)) {
                items.set(i, comment);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Fires every time this row is bound, including when it scrolls back into view, and passes
        // the row's position; with fewer than two rows it never fires.
        if (position == getCount() - 2 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position);
        }
        return view;
    }
}
