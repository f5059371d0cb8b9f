/*
 * Fills a LinearLayout with one item_deal_chance row per article, reusing the rows it already
 * holds. bindArticleList first resizes the layout to the list's length, then binds each row in
 * order. For each non-null article it sets the title, date, time, subtitle, market direction and
 * type name, and installs a click listener that opens ArticleDetailNewActivity for that article.
 * Every field is either filled from the article or reset to a blank or default, so a reused row
 * keeps nothing from an earlier bind.
 */
package com.ralbetor.taojin.ui.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.ui.activity.ArticleDetailNewActivity;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;

import java.util.List;

public class ArticleListBinder {
    /**
     * A null list or layout throws inside the try and is swallowed, leaving the layout unchanged.
     * A later exception likewise stops binding part way, and rows bound before it keep their new
     * values.
     */
    public static void bindArticleList(List<BBSArticleListBean> articleList, LinearLayout layout) {
        try {
            int size = layout.getChildCount();
            int count = articleList.size();
            // Only the missing rows are inflated, and existing ones are rebound below. For
            // example, 2 rows and 5 articles inflates 3 more.
            if (count > size) {
                for (int i = 0; i < count - size; i++) {
                    View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_deal_chance, null);
                    layout.addView(view);
                }
            } else {
                // Shrinking removes rows from the top. With 5 rows and 3 articles, i runs 1 then
                // 0: the child at index 1 goes, then the one now at index 0, leaving 3. Equal
                // counts start i at -1 and remove nothing, and an empty list removes every row.
                for (int i = size - 1 - count; i >= 0; i--) {
                    layout.removeView(layout.getChildAt(i));
                }
            }
            // After resizing, the child count equals the list size, so get(i) stays in range. A
            // null entry leaves its row as it was.
            for (int i = 0; i < layout.getChildCount(); i++) {
                final BBSArticleListBean article = articleList.get(i);
                View view = layout.getChildAt(i);
                TextView tvDate = view.findViewById(R.id.tv_date);
                TextView tvTime = view.findViewById(R.id.tv_time);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvGoodName = view.findViewById(R.id.tv_product_name);
                TextView tvUpOrDown = view.findViewById(R.id.tv_up_down);
                TextView tvDesc = view.findViewById(R.id.tv_desc);
                ImageView imgUpOrDown = view.findViewById(R.id.img_up_down);
                View viewLine = view.findViewById(R.id.viewLine);

                if (article != null) {
                    AppUtils.applyFont(tvTime, view.getContext());
                    if (!TextUtils.isEmpty(article.title)) {
                        // The title is parsed as HTML, so markup in it is rendered. A single space
                        // is the blank value used for every text field here.
                        tvTitle.setText(Html.fromHtml(article.title));
                    } else {
                        tvTitle.setText(" ");
                    }
                    if (article.isShowLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    } else {
                        viewLine.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(article.createTime)) {
                        // The same createTime fills both the date and the time view; only the
                        // boolean passed to TimeUtils.setTimeText differs.
                        TimeUtils.setTimeText(article.createTime, tvDate, true);
                    } else {
                        tvDate.setText(" ");
                    }
                    if (!TextUtils.isEmpty(article.createTime)) {
                        TimeUtils.setTimeText(article.createTime, tvTime, false);
                    } else {
                        tvTime.setText(" ");
                    }
                    if (!TextUtils.isEmpty(article.subtitle)) {
                        tvDesc.setText(article.subtitle);
                    } else {
                        tvDesc.setText(" ");
                    }
                    // The row's plain look comes first, so with values other than "1" and "2" a
                    // reused row never keeps an older colour, label or icon.
                    tvGoodName.setTextColor(Color.parseColor("#333333"));
                    tvUpOrDown.setTextColor(Color.parseColor("#333333"));
                    tvUpOrDown.setText(" ");
                    imgUpOrDown.setImageDrawable(null);
                    // Only "1" and "2" change the row: "1" sets the first colour with the up label
                    // and icon, "2" the second colour with the down label and icon.
                    if (!TextUtils.isEmpty(article.marketView)) {
                        if ("1".equals(article.marketView)) {
                            tvGoodName.setTextColor(Color.parseColor("#FF424A"));
                            tvUpOrDown.setTextColor(Color.parseColor("#FF424A"));
                            tvUpOrDown.setText("看涨");
                            imgUpOrDown.setImageResource(R.drawable.home_icon_up);
                        }
                        if ("2".equals(article.marketView)) {
                            tvGoodName.setTextColor(Color.parseColor("#0CB46A"));
                            tvUpOrDown.setTextColor(Color.parseColor("#0CB46A"));
                            tvUpOrDown.setText("看跌");
                            imgUpOrDown.setImageResource(R.drawable.home_icon_down);
                        }
                    }

                    if (!TextUtils.isEmpty(article.typeName)) {
                        tvGoodName.setText(article.typeName);
                    } else {
                        tvGoodName.setText(" ");
                    }
                    // A new listener replaces the old one on each bind, so a reused row opens the
                    // article it currently shows.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Taps for which ClickUtils.isFastClick returns true are ignored.
                            if (!ClickUtils.isFastClick()) {
                                if (!TextUtils.isEmpty(article.title)) {
                                    UmengUtils.onEvent(v.getContext(), UmengEnum.HOME_SPECIALIST_REMARK, article.title);
                                }
                                Intent intent = new Intent(v.getContext(), ArticleDetailNewActivity.class);
                                Bundle bundle = new Bundle();
                                // The whole article travels as a Serializable extra under
                                // "bbs_item", the key the detail screen has to read it by.
                                bundle.putSerializable("bbs_item", article);
                                intent.putExtras(bundle);
                                v.getContext().startActivity(intent);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
}
