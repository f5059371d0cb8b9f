/*
 * Shows ProductBean type names as selectable rows, recycling row views through an inner
 * ViewHolder. The adapter holds the selected name and each bind compares it with the row's
 * typeName to choose the highlighted or plain style. Taps report only the row position to
 * OnFilterSelectedListener, so the caller maps it back with getItem. After setSelectedTypeName the
 * caller must refresh the list, for example with notifyDataSetChanged, before the highlight moves.
 */
package com.ralbetor.taojin.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.utils.ClickUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.ProductBean;

/**
 * 类描述：bbs市场筛选adapter
 */

public class BBSFilterAdapter extends BaseListAdapter<ProductBean> {

    private OnFilterSelectedListener itemClickListener;

    public void setItemClickListener(OnFilterSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnFilterSelectedListener {
        void onItemClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflating against parent without attaching keeps the root layout params from
            // item_pop.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position), position);
        return convertView;
    }

    /**
     * Compared with typeName by exact string equality; null or empty highlights nothing.
     */
    private String selectedTypeName;

    class ViewHolder {
        View itemView;
        @BindView(R.id.tv_identity)
        TextView mMarketName;
        @BindView(R.id.root)
        LinearLayout mLayout;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(ProductBean bean, final int position) {
            // bean must be non-null, since typeName is read before any check.
            if (!TextUtils.isEmpty(bean.typeName)) {
                mMarketName.setText(bean.typeName);
            } else {
                mMarketName.setText(" ");
            }
            // Two rows with the same typeName are both highlighted, since matching is by name
            // rather than position.
            if (!TextUtils.isEmpty(selectedTypeName) && TextUtils.equals(selectedTypeName, bean.typeName)) {
                mMarketName.setBackgroundResource(R.drawable.shape_f6f6f6_13dp);
                mMarketName.setTextColor(Color.parseColor("#222222"));
            } else {
                mMarketName.setBackgroundResource(R.drawable.shape_222222_3dp);
                mMarketName.setTextColor(Color.parseColor("#999999"));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v
                ) {
                    VdsAgent.onClick(this, v);
                    // Taps that ClickUtils.isFastClick flags are dropped before the listener is
                    // called.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setSelectedTypeName(String selectedTypeName) {
        this.selectedTypeName = selectedTypeName;
    }
}
