/*
 * Lists beginner articles by title in a ListView and opens a detail screen when a row is tapped.
 * getView inflates or reuses a row and keeps its ViewHolder in the tag. bind sets the title and a
 * click handler that records an analytics event and passes the whole bean to the detail screen.
 */
package com.ralbetor.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralbetor.taojin.ui.activity.BeginnersDetailActivity;
import com.ralbetor.taojin.util.tools.UmengUtils;

public class BeginnersAdapter extends BaseListAdapter<BBSArticleListBean> {
    private Context context;
    private int viewType;
    private ListView listView;


    public BeginnersAdapter(ListView listView, Context context, int viewType) {
        this.listView = listView;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row brings its holder in its tag, so the title view is looked up once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_beginners, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BBSArticleListBean bean = getItem(position);
        viewHolder.bind(bean, position);
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTitle;
        View itemView;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bind(final BBSArticleListBean bean, final int position) {
            // A null bean leaves the recycled row with its old title and handler.
            if (bean == null) {
                return;
            }
            // 标题
            if (!TextUtils.isEmpty(bean.title)) {
                mTitle.setText(bean.title);
            } else {
                // A blank space overwrites the title left from a recycled row.
                mTitle.setText(" ");
            }
            // 条目点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (ClickUtils.isFastClick()) return;
                    // 友盟
                    UmengUtils.onEvent(context, UmengEnum.HOME_SCHOOL_ARTICLE_CLICK);
                    Intent intent = new Intent(v.getContext(), BeginnersDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Uses the same "bbs_item" key as the market list but carries a
                    // BBSArticleListBean, which must be serializable.
                    bundle.putSerializable("bbs_item", bean);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
