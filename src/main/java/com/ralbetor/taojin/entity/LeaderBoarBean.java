/*
 * Holds one leaderboard page: a public list of entries, each carrying rowNum, nickName, rankData,
 * closeProfit, rate and pointNum as read-only strings.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class LeaderBoarBean {

    public List<RankBean> list;

    public static class RankBean {

        private String rowNum;
        private String nickName;
        private String rankData;
        private String closeProfit;
        private String rate;
        private String pointNum;

        public String getRowNum() {
            return rowNum;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRankData() {
            return rankData;
        }

        public String getCloseProfit() {
            return closeProfit;
        }

        public String getRate() {
            return rate;
        }

        public String getPointNum() {
            return pointNum;
        }
    }
}
