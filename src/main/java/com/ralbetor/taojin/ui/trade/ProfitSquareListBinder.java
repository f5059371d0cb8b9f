/*
 * Fills a LinearLayout with one item_profit_square row per ProfitSquareBean, reusing the rows it
 * already holds. bindProfitSquareList resizes the layout to the list's length, then binds each
 * non-null bean. Binding loads the avatar and sets the name, content, duration, profit rate, and
 * the open and close prices and times. It also wires two listeners: the checkbox shows or hides
 * the open and close detail sections, and the avatar opens OtherDetailActivity for the bean's
 * member.
 */
package com.ralbetor.taojin.ui.trade;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.entity.ProfitSquareBean;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.util.TimeUtils;
import com.ralbetor.taojin.util.tools.ImageLoader;

import java.util.List;

public class ProfitSquareListBinder {
    /**
     * A null list or layout, or any exception while binding, is caught and dropped silently; rows
     * bound before the exception keep their new values.
     */
    public static void bindProfitSquareList(List<ProfitSquareBean> profitSquareList, LinearLayout layout) {
        try {
            int size = layout.getChildCount();
            int count = profitSquareList.size();
            // Only the missing rows are inflated. For example, 4 rows and 6 beans inflates 2 new
            // rows.
            if (count > size) {
                for (int i = 0; i < count - size; i++) {
                    View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_profit_square, null);
                    layout.addView(view);
                }
            } else {
                // Removal runs from index size-1-count down to 0, trimming from the top. With 6
                // rows and 2 beans, indexes 3, 2, 1 and 0 are removed in turn, leaving the last 2
                // children. Equal counts start at -1 and remove nothing.
                for (int i = size - 1 - count; i >= 0; i--) {
                    layout.removeView(layout.getChildAt(i));
                }
            }
            // The child count now equals the list size, so get(i) stays in range. A null bean
            // leaves its row untouched.
            for (int i = 0; i < layout.getChildCount(); i++) {
                final ProfitSquareBean bean = profitSquareList.get(i);
                View view = layout.getChildAt(i);
                CircleImageView imgHead = view.findViewById(R.id.img_head);
                TextView tvName = view.findViewById(R.id.tv_name);
                TextView tvTime = view.findViewById(R.id.tv_time);
                TextView tvContent = view.findViewById(R.id.tv_content);
                TextView tvUseTime = view.findViewById(R.id.tv_use_time);
                TextView tvRatio = view.findViewById(R.id.tv_profit);
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                TextView tvOpenPrice = view.findViewById(R.id.tv_open_price);
                TextView tvOpenTime = view.findViewById(R.id.tv_open_time);
                LinearLayout layoutOpenOrder = view.findViewById(R.id.layout_open_oder);
                TextView tvClosePrice = view.findViewById(R.id.tv_close_price);
                TextView tvCloseTime = view.findViewById(R.id.tv_close_time);
                LinearLayout layoutCloseOrder = view.findViewById(R.id.layout_close_oder);

                if (bean != null) {
                    // The listener reacts only to later changes. Neither the checked state nor the
                    // sections' visibility is reset here, so a reused row keeps its expanded or
                    // collapsed state. Replacing the listener on each bind keeps it pointed at
                    // this row's sections.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        @Instrumented
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                            // This reads the captured checkBox rather than isChecked; both refer
                            // to the same button here.
                            if (!checkBox.isChecked()) {
                                layoutOpenOrder.setVisibility(View.GONE);
                                layoutCloseOrder.setVisibility(View.GONE);
                            } else {
                                layoutOpenOrder.setVisibility(View.VISIBLE);
                                layoutCloseOrder.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // This runs even when headImg is empty, so the avatar view is set on every
                    // bind.
                    ImageLoader.load(bean.headImg, imgHead, R.drawable.icon_morentouxiang);
                    if (!TextUtils.isEmpty(bean.nickName)) {
                        tvName.setText(bean.nickName);
                    } else {
                        tvName.setText(" ");
                    }

                    if (!TextUtils.isEmpty(bean.orderDesc)) {
                        // orderDesc, orderTime and closeRate are parsed as HTML, so markup in them
                        // is rendered.
                        tvContent.setText(Html.fromHtml(bean.orderDesc));
                    } else {
                        tvContent.setText(" ");
                    }
                    if (!TextUtils.isEmpty(bean.orderTime)) {
                        tvUseTime.setText(Html.fromHtml(bean.orderTime));
                    } else {
                        tvUseTime.setText(" ");
                    }
                    if (!TextUtils.isEmpty(bean.closeRate)) {
                        tvRatio.setText(Html.fromHtml(bean.closeRate));
                    } else {
                        tvRatio.setText(" ");
                    }

                    if (!TextUtils.isEmpty(bean.openPrice)) {
                        // The price and time labels keep their prefix when the value is empty, so
                        // only the value part goes blank.
                        tvOpenPrice.setText("建仓价：" + bean.openPrice);
                    } else {
                        tvOpenPrice.setText("建仓价：");
                    }
                    if (!TextUtils.isEmpty(bean.closePrice)) {
                        tvClosePrice.setText("平仓价：" + bean.closePrice);
                    } else {
                        tvClosePrice.setText("平仓价：");
                    }
                    if (!TextUtils.isEmpty(bean.openTime)) {
                        tvOpenTime.setText("建仓时间：" + TimeUtils.formatTime(bean.openTime));
                    } else {
                        tvOpenTime.setText("建仓时间：");
                    }
                    // Without closeTime the list time is blanked, so a reused row never keeps an
                    // earlier one.
                    if (!TextUtils.isEmpty(bean.closeTime)) {
                        // closeTime feeds two views: formatDate for the row's time and formatTime
                        // for the close detail line, matching how openTime is shown.
                        tvTime.setText(TimeUtils.formatDate(bean.closeTime));
                        tvCloseTime.setText("平仓时间：" + TimeUtils.formatTime(bean.closeTime));
                    } else {
                        tvTime.setText(" ");
                        tvCloseTime.setText("平仓时间：");
                    }

                    // The listener captures this bean and row view. It is replaced on each bind,
                    // so a reused row opens the member it currently shows.
                    imgHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Taps for which ClickUtils.isFastClick returns true are ignored.
                            if (!ClickUtils.isFastClick()) {
                                // Without a memberId the tap does nothing; otherwise memberId is
                                // sent under "accountId".
                                if (!TextUtils.isEmpty(bean.memberId)) {
                                    Intent intent = new Intent(view.getContext(), OtherDetailActivity.class);
                                    intent.putExtra("accountId", bean.memberId);
                                    view.getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
}
