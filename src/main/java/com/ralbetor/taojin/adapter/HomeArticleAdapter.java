/*
 * Feeds a ListView of market-commentary articles, where each row shows title, date, time, summary,
 * product name and an up or down outlook, opens the article detail screen on tap and requests more
 * data near the end of the list. getView recycles rows through a tag-held ViewHolder whose bind
 * writes one BBSArticleListBean. bind also reads the ListView's last visible position, which is
 * why the adapter holds the ListView. Empty fields are written as a single space so a recycled row
 * does not keep an earlier article's text.
 */
package com.ralbetor.taojin.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.ui.activity.ArticleDetailNewActivity;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;

public class HomeArticleAdapter extends BaseListAdapter<BBSArticleListBean> {

    /**
     * Used only to read getLastVisiblePosition while binding, so it must be the ListView this
     * adapter is set on for the load-more test to hold.
     */
    private ListView listView;
    /**
     * While null, the load-more test still runs but nothing is called.
     */
    private OnLoadMoreListener loadMoreListener = null;

    public HomeArticleAdapter(ListView listView, OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        this.listView = listView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; the holder saved as the tag avoids
        // repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_chance, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_product_name)
        TextView mTvProductName;
        @BindView(R.id.tv_up_down)
        TextView mTvUpDown;
        @BindView(R.id.tv_desc)
        TextView mTvDesc;
        @BindView(R.id.img_up_down)
        ImageView mImgUpDown;
        View rootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }

        /**
         * A null article leaves the row unchanged, including its click listener.
         */
        private void bind(final BBSArticleListBean article, final int position) {
            if (article != null) {

                if (!TextUtils.isEmpty(article.title)) {
                    // The title is parsed as HTML, so markup in it renders as styled text rather
                    // than as tags.
                    mTvTitle.setText(Html.fromHtml(article.title));
                } else {
                    mTvTitle.setText(" ");
                }
                if (!TextUtils.isEmpty(article.createTime)) {
                    // Date and time both come from createTime; the same string is passed with true
                    // for the date view and false for the time view.
                    TimeUtils.setTimeText(article.createTime, mTvDate, true);
                } else {
                    mTvDate.setText(" ");
                }

                if (!TextUtils.isEmpty(article.createTime)) {
                    TimeUtils.setTimeText(article.createTime, mTvTime, false);
                } else {
                    mTvTime.setText(" ");
                }

                if (!TextUtils.isEmpty(article.subtitle)) {
                    mTvDesc.setText(article.subtitle);
                } else {
                    mTvDesc.setText(" ");
                }
                // marketView "1" is bullish (red, up icon) and "2" is bearish (green, down icon).
                // Other values show no label or icon.
                mTvProductName.setTextColor(Color.parseColor("#333333"));
                // Together with the colour reset above, label and icon are cleared first because
                // the row may be recycled from an article with another outlook; the two matches
                // below then override them.
                mTvUpDown.setText(" ");
                mImgUpDown.setImageDrawable(null);
                if (!TextUtils.isEmpty(article.marketView)) {
                    if ("1".equals(article.marketView)) {
                        mTvProductName.setTextColor(Color.parseColor("#FF424A"));
                        mTvUpDown.setTextColor(Color.parseColor("#FF424A"));
                        mTvUpDown.setText("看涨");
                        mImgUpDown.setImageResource(R.drawable.home_icon_up);

                    }
                    if ("2".equals(article.marketView)) {
                        mTvProductName.setTextColor(Color.parseColor("#0CB46A"));
                        mTvUpDown.setTextColor(Color.parseColor("#0CB46A"));
                        mTvUpDown.setText("看跌");
                        mImgUpDown.setImageResource(R.drawable.home_icon_down);
                    }
                }

                if (!TextUtils.isEmpty(article.typeName)) {
                    // The product name text is set after its colour was chosen, so the outlook
                    // colour applies to it.
                    mTvProductName.setText(article.typeName);
                } else {
                    mTvProductName.setText(" ");
                }
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // When ClickUtils.isFastClick reports true, the tap is dropped entirely,
                        // including the analytics event.
                        if (!ClickUtils.isFastClick()) {
                            if (!TextUtils.isEmpty(article.title)) {
                                UmengUtils.onEvent(view.getContext(), UmengEnum.HOME_SPECIALIST_REMARK, article.title);
                            }
                            Intent intentToArticleDetail = new Intent(view.getContext(), ArticleDetailNewActivity.class);
                            Bundle bundle = new Bundle();
                            // The article goes into the Intent as a Serializable extra under
                            // "bbs_item", so the detail screen reads it by that key and
                            // BBSArticleListBean must be Serializable.
                            bundle.putSerializable("bbs_item", article);
                            intentToArticleDetail.putExtras(bundle);
                            view.getContext().startActivity(intentToArticleDetail);
                        }
                    }
                });
                // 接近列表底部时通知加载更多
                int lastpos = HomeArticleAdapter.this.listView.getLastVisiblePosition();
                // Load-more fires when the last visible position equals count minus 2, e.g. 20
                // items with index 18 last visible; the test runs on each bind, so the listener
                // gets the position of whichever row is being bound at that moment.
                if ((HomeArticleAdapter.this.getCount() - 2) == lastpos) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(position);
                    }
                }


            }
        }
    }


    /**
     * Callback for asking for more articles; pos is the position of the row that was being bound
     * when the near-end test passed.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(Integer pos);
    }
}
