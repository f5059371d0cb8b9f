/*
 * Feeds a ListView with BBS posts arranged into date groups, using three row types: 0 for a post,
 * 1 for a date divider and 2 for a single top row. Every notifyDataSetChanged call first runs
 * sortAndGroupByDate. That method reorders items in place by announce_time, groups them by their
 * date field, and rebuilds the list as the top row followed by each date's posts, each group led
 * by a divider unless its date is today. getView picks a holder by row type. NewestViewHolder
 * binds a post, wires its image, detail and link taps, and asks an OnLoadMoreListener for more
 * rows when the list's last visible position nears the end.
 */
package com.ralbetor.taojin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.BBS;
import com.ralbetor.taojin.ui.activity.BBSDetailActivity;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.text.ContentTextUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeNewestAdapter extends BaseListAdapter<BBS> {
    /**
     * Supplies the context for video links and the last visible position for the load-more check.
     * setListView ignores null, so a list that has been set cannot be cleared through it.
     */
    private ListView listView;
    private OnLoadMoreListener loadMoreListener;

    public void setListView(ListView listView) {
        if (listView != null) {
            this.listView = listView;
        }
    }

    /**
     * Regrouping here means every refresh, whatever its source, rebuilds the divider and top rows
     * from the current items before the ListView redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        sortAndGroupByDate(items);
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every itemType in use: 0, 1 and 2, matching the switch in getView.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public boolean isEnabled(int position) {
        // Divider and top rows cannot be selected or clicked as list items; only post rows can.
        return !(items.get(position).itemType == 1 || items.get(position).itemType == 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = getNewestItemView(position, convertView, viewGroup);
                break;

            case 1:
                view = getSubfieldItemView(position, convertView, viewGroup);
                break;
            case 2:
                // The top row has no holder and is inflated fresh on every call, ignoring
                // convertView.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_newest_top_item, null);
                break;
            default:
                break;
        }
        return view;
    }
    private View getNewestItemView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        NewestViewHolder holder = null;
        // ListView only offers a convertView of the same view type, so the tag here is a
        // NewestViewHolder.
        if (null == view) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_newest_item, null);
            holder = new NewestViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NewestViewHolder) view.getTag();
        }
        holder.bind(getItem(position), position);
        return view;
    }
    private View getSubfieldItemView(int position, View convertView, ViewGroup viewGroup) {
        SubfieldViewHolder subfieldHolder = null;
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_newest_subfield_item, null);
            subfieldHolder = new SubfieldViewHolder(view);
            view.setTag(subfieldHolder);
        } else {
            subfieldHolder = (SubfieldViewHolder) view.getTag();
        }
        subfieldHolder.bindSubfield(getItem(position).subfiledTime);
        return view;
    }

    // 按发布时间倒序排序，再按日期分组并插入分栏项
    private void sortAndGroupByDate(List<BBS> items) {
        // Example: a date of "03-05" is parsed with the first pattern and written as "03月05日",
        // which becomes both the group key and the divider text.
        SimpleDateFormat srcDateFormat = new SimpleDateFormat("MM-dd");
        final SimpleDateFormat destDateFormat = new SimpleDateFormat("MM月dd日");
        // Newer announce_time comes first, and entries without one come before all that have one.
        // A non-empty announce_time must parse as a long, because this runs outside the try block
        // below.
        Collections.sort(items, new Comparator<BBS>() {
            @Override
            public int compare(BBS a, BBS b) {
                if (!TextUtils.isEmpty(b.announce_time) && !TextUtils.isEmpty(a.announce_time)) {
                    return Long.compare(Long.valueOf(b.announce_time), Long.valueOf(a.announce_time));
                } else {
                    return Boolean.compare(TextUtils.isEmpty(b.announce_time), TextUtils.isEmpty(a.announce_time));
                }
            }
        });
        // A LinkedHashMap keeps groups in the order their first post appears after sorting, so
        // group order follows announce_time order.
        List<BBS> list = null;
        Map<String, List<BBS>> maps = new LinkedHashMap<>();
        String destDateString = null;
        for (BBS item : items) {
            // Cleared on every post first, so only the posts marked below show the bottom spacer
            // after regrouping.
            item.isLastGroupItem = false;
            String srcDateString = item.date;
            try {
                // Posts with an empty date, or one the pattern cannot parse, join no group. The
                // exception is logged and the loop moves on.
                if (!TextUtils.isEmpty(srcDateString)) {
                    destDateString = destDateFormat.format(srcDateFormat.parse(srcDateString));
                    list = maps.get(destDateString);
                    if (null == list) {
                        list = new ArrayList<>();
                        maps.put(destDateString, list);
                    }
                    list.add(item);
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("format error", e);
            }
        }
        // If no post had a usable date, the sorted list is left as it is, with no top or divider
        // rows added.
        if (maps.size() == 0) {
            return;
        }
        // From here the list is rebuilt from the groups alone, so posts that joined no group drop
        // out of items.
        items.clear();
        // Exactly one top row is added, and it always comes first.
        items.add(new BBS(2));
        String bbsDate = null;
        for (Map.Entry<String, List<BBS>> entry : maps.entrySet()) {
            bbsDate = entry.getKey();
            list = entry.getValue();
            if (list.size() == 0) {
                continue;
            }
            // The last post of each group is flagged so that its row shows the bottom spacer.
            list.get(list.size() - 1).isLastGroupItem = true;
            // Today's group gets no divider. Example: with today at 03月05日 and groups 03月05日 then
            // 03月04日, items become the top row, the 5th's posts, a 03月04日 divider, then the 4th's
            // posts.
            if (!destDateFormat.format(new Date()).equals(bbsDate)) {
                items.add(new BBS(1, bbsDate));
            }
            items.addAll(list);
        }
    }

    class NewestViewHolder {
        CircleImageView userIcon;
        TextView timeText;
        TextView userNameText;
        TextView userTagText;
        TextView commentCountText;
        TextView contentText;
        ImageView contentImage;
        ImageView essentialIcon;
        LinearLayout contentLayout;
        TextView detailButton;
        View bottomSpace;

        public NewestViewHolder(View view) {
            contentLayout = view.findViewById(R.id.content_ll);
            userIcon = view.findViewById(R.id.home_newest_user_icon);
            timeText = view.findViewById(R.id.newset_time);
            userNameText = view.findViewById(R.id.newset_user_name);
            userTagText = view.findViewById(R.id.newset_user_tag);
            commentCountText = view.findViewById(R.id.newset_comment_count);
            contentText = view.findViewById(R.id.newset_content);
            contentImage = view.findViewById(R.id.newest_content_iv);
            essentialIcon = view.findViewById(R.id.iv_essential);
            detailButton = view.findViewById(R.id.btn_lookDetail);
            bottomSpace = view.findViewById(R.id.ly_space_long);
        }

        public void bind(final BBS bbs, int pos) {
            ImageLoader.load(bbs.header_img, userIcon, R.drawable.ic_launcher);
            contentImage.setVisibility(TextUtils.isEmpty(bbs.images) ? View.GONE : View.VISIBLE);
            // images may hold several paths separated by ";", but only the first one is loaded
            // into the row.
            if (!TextUtils.isEmpty(bbs.images)) {
                String[] imgs = null;
                if (bbs.images.contains(";")) {
                    imgs = bbs.images.split(";");
                } else {
                    imgs = new String[]{bbs.images};
                }
                ArrayList<String> list = new ArrayList<String>();
                Collections.addAll(list, imgs);
                ImageLoader.load(list.get(0), contentImage, R.drawable.default_img);
            }
            timeText.setText(bbs.start_date);
            userNameText.setText(bbs.user_name);
            userTagText.setVisibility(TextUtils.isEmpty(bbs.title) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(bbs.title)) {
                userTagText.setText(bbs.title);
            }
            if (!TextUtils.isEmpty(bbs.reply_num)) {
                commentCountText.setText(bbs.reply_num);
            }
            // With no video_url the listener is removed, so a recycled row does not keep a
            // previous post's link. The video path takes its context from listView, so setListView
            // must have been called.
            if (!TextUtils.isEmpty(bbs.video_url)) {
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        AppUtils.openLink(listView.getContext(), bbs.video_url);
                    }
                });
            } else {
                contentImage.setOnClickListener(null);
            }
            // Opens BBSDetailActivity with the whole BBS serialized under "bbs_item" and "from"
            // set to "appindex". Rapid repeat taps are ignored.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (bbs == null) {
                        return;
                    }
                    Intent mIntent = new Intent(v.getContext(), BBSDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("bbs_item", bbs);
                    mIntent.putExtras(mBundle);
                    mIntent.putExtra("from", "appindex");
                    v.getContext().startActivity(mIntent);
                }
            });

            // Fires during binding once the last visible position is within two of the count: with
            // 20 rows, a last position of 18, 19 or 20 triggers it. The check runs on every such
            // bind, so the listener can be called more than once for the same end of the list.
            if (listView != null) {
                int lastVisibleItemPosition = listView.getLastVisiblePosition();
                if (getCount() - 2 <= lastVisibleItemPosition && lastVisibleItemPosition <= getCount()) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(pos);
                    }
                }
            }
            ContentTextUtils.setVisible(essentialIcon, bbs.isEssence());
            // isLastGroupItem is set by sortAndGroupByDate and marks the last post of each date
            // group.
            ContentTextUtils.setVisible(bottomSpace, bbs.isLastGroupItem);
            // The detail button appears only when there is a topic_link, and a tap opens that link
            // through AppUtils.openLink.
            if (!TextUtils.isEmpty(bbs.topic_link)) {
                detailButton.setVisibility(View.VISIBLE);
                detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (!TextUtils.isEmpty(bbs.topic_link)) {
                            AppUtils.openLink(view.getContext(), bbs.topic_link);
                        }
                    }
                });
            } else {
                detailButton.setVisibility(View.GONE);
            }
        }
    }

    class SubfieldViewHolder {
        private TextView subfieldText;

        public SubfieldViewHolder(View view) {
            subfieldText = view.findViewById(R.id.tv_message_subfield);
        }

        public void bindSubfield(String datetime) {
            ContentTextUtils.setContentText(subfieldText, datetime);
        }

    }

    public interface OnLoadMoreListener {
        /**
         * Receives the adapter position of the post row whose binding triggered the check.
         */
        void onLoadMore(Integer pos);
    }
}
