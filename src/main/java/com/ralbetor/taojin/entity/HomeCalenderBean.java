/*
 * Holds the home calendar: whether the user has subscribed, and a list of events, each with
 * previous, consensus and actual values, a unit, a status name and a publish time.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class HomeCalenderBean {

    /**
     * "0" when the user has not subscribed to the calendar.
     */
    public String isSubscribe;
    public List<FinancialListBean> financialList;

    public static class FinancialListBean {

        public String title;
        public String url;
        public String previous;
        public String consensus;
        public String actual;
        public String unit;
        public String status_name;
        public String publictime;
        /**
         * Seconds until publication.
         */
        public long countDown;
    }
}
