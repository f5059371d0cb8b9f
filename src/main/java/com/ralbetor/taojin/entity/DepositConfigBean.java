/*
 * Deposit settings: a message, whole-number minimum and maximum, preset amounts and payment
 * channels.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class DepositConfigBean {


    public String message;
    public int minimumAmount;
    public int maximumAmount;
    public List<ChannelsBean> channels;
    public List<Integer> amount;

    public class ChannelsBean {

        public String id;
        public String disable_msg;
        public int is_disable;
        public String channel;
        public String name;
        /**
         * Starts true for every new channel, independently of is_disable.
         */
        public boolean isCheck=true;
    }
}
