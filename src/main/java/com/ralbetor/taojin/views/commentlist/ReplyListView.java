/*
 * Subclasses supply only lineOf, which turns one reply into three strings. setDatas rebuilds every
 * row from scratch on each call, colouring the names blue and the rest dark grey. Each row
 * remembers its own index but reads the listener field only when tapped. So setOnItemClickListener
 * works whether it is called before or after setDatas.
 */
package com.ralbetor.taojin.views.commentlist;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The replies under a comment, one line each: "name 回复 name: text". A tap on a line reports its
 * index to the OnItemClickListener.
 */
public abstract class ReplyListView<T> extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The name of the replier, of the member replied to, and the text of one reply.
     */
    protected abstract String[] lineOf(T reply);

    public void setDatas(List<T> list) {
        // Old rows are removed first, so a null or empty list leaves the view both empty and
        // hidden.
        removeAllViews();
        setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            // lineOf must return at least three entries. Entries 1 and 2 may be null.
            String[] line = lineOf(list.get(i));
            SpannableStringBuilder text = new SpannableStringBuilder();
            appendName(text, line[0]);
            // Without a replied-to name the row reads "name: text". For example, {"A", null, "hi"}
            // gives "A: hi", while {"A", "B", "hi"} gives "A 回复 B: hi".
            if (!TextUtils.isEmpty(line[1])) {
                text.append(" 回复 ");
                appendName(text, line[1]);
            }
            // A null reply text shows as nothing after the colon.
            text.append(": ").append(line[2] == null ? "" : line[2]);
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            addView(textView);
        }
    }

    private static void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        // A null name appends nothing. Its span then covers zero characters.
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
