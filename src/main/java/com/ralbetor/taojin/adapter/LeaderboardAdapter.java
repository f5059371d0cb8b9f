/*
 * Serves leaderboard rows to a list view and reuses row views through a holder stored in each
 * view's tag. The mode given to the constructor is copied into every new holder. It decides
 * whether the profit column shows an amount or a rate. Each bind fills the nickname, the profit,
 * the rank number or medal, and the points, and writes a single space where a value is empty.
 */
package com.ralbetor.taojin.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.commonlibrary.views.circleimageview.CircleImageView;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.base.BaseListAdapter;
import com.ralbetor.taojin.entity.LeaderBoarBean;
import com.ralbetor.taojin.util.PriceFormatter;

public class LeaderboardAdapter extends BaseListAdapter<LeaderBoarBean.RankBean> {

    /**
     * Read only when a holder is created, so changing it later does not reach holders already
     * attached to recycled views.
     */
    public int profitMode;

    public LeaderboardAdapter(int mode) {
        profitMode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the list view adds the returned row itself.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_leader_board, parent, false);
            viewHolder = new ViewHolder(convertView, profitMode);
            // The holder is kept in the tag so a recycled view skips inflation and view lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position), position);
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.txt_data)
        TextView mTxtData;
        @BindView(R.id.image_avatar)
        CircleImageView imageAvatar;
        @BindView(R.id.tv_ranking)
        TextView mRanking;
        @BindView(R.id.tv_nickname)
        TextView mNickname;
        @BindView(R.id.tv_profit)
        TextView mProfit;
        @BindView(R.id.tv_integral)
        TextView mIntegral;
        @BindView(R.id.txt_profit_type)
        TextView mTxtProfitType;
        @BindView(R.id.image_leader_size)
        ImageView mImageLeaderSize;

        View itemView;
        int profitMode;

        /**
         * The mode is stored per holder because bind needs it and has no reference to the adapter.
         */
        ViewHolder(View itemView, int profitMode) {
            this.itemView = itemView;
            this.profitMode = profitMode;
            // Fills the @BindView fields through LeaderboardAdapter$ViewHolder_ViewBinding; that
            // binding is never unbound here.
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(LeaderBoarBean.RankBean item, int position) {
            if (!TextUtils.isEmpty(item.getNickName())) {
                mNickname.setText(item.getNickName());
            } else {
                mNickname.setText(" ");
            }
            // Only the row ranked "1" shows the extra data line; every other row hides it with
            // GONE so it takes no space.
            if (!TextUtils.isEmpty(item.getRowNum()) && item.getRowNum().equals("1")) {
                mTxtData.setVisibility(View.VISIBLE);
                mTxtData.setText(item.getRankData());
            } else {
                mTxtData.setVisibility(View.GONE);
            }
            // Mode 0 shows a profit amount in color_ff5050, and any other mode shows a rate. A
            // non-numeric profit or rate string makes the parse throw NumberFormatException.
            if (profitMode == 0) {
                mTxtProfitType.setText("盈利");
                if (!TextUtils.isEmpty(item.getCloseProfit())) {
                    PriceFormatter.setMoneyText(itemView.getContext(), mProfit, R.color.color_ff5050,
                            Float.parseFloat(item.getCloseProfit()));
                } else {
                    mProfit.setText(" ");
                }
            } else {
                mTxtProfitType.setText("盈利率");
                if (!TextUtils.isEmpty(item.getRate())) {
                    mProfit.setText(PriceFormatter.formatRate(Double.parseDouble(item.getRate())));
                } else {
                    mProfit.setText(" ");
                }
            }

            // Ranks "1" to "3" replace the number with a medal image. INVISIBLE keeps the hidden
            // view's space so columns stay aligned. A rank such as "12" shows as text. An empty
            // rank changes neither view, so they keep their last binding.
            if (!TextUtils.isEmpty(item.getRowNum())) {
                if (item.getRowNum().equals("1")) {
                    mRanking.setVisibility(View.INVISIBLE);
                    mImageLeaderSize.setVisibility(View.VISIBLE);
                    mImageLeaderSize.setImageResource(R.drawable.ic_leader_one);
                } else if (item.getRowNum().equals("2")) {
                    mRanking.setVisibility(View.INVISIBLE);
                    mImageLeaderSize.setVisibility(View.VISIBLE);
                    mImageLeaderSize.setImageResource(R.drawable.ic_leader_two);
                } else if (item.getRowNum().equals("3")) {
                    mRanking.setVisibility(View.INVISIBLE);
                    mImageLeaderSize.setVisibility(View.VISIBLE);
                    mImageLeaderSize.setImageResource(R.drawable.ic_leader_three);
                } else {
                    mRanking.setVisibility(View.VISIBLE);
                    mImageLeaderSize.setVisibility(View.INVISIBLE);
                    mRanking.setText(item.getRowNum());
                }
            }
            if (!TextUtils.isEmpty(item.getPointNum())) {
                // With a point count of "50", the text reads 赢取 50积分.
                mIntegral.setText("赢取 " + item.getPointNum() + "积分");
            } else {
                mIntegral.setText(" ");
            }
        }

    }

}
