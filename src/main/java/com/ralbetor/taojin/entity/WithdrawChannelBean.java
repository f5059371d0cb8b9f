/*
 * One payout channel: its code, its display name and an is_disable flag kept as text.
 */
package com.ralbetor.taojin.entity;

public class WithdrawChannelBean {

    /**
     * "wx", "qq", "alipay" or "ebank".
     */
    public String channel;
    public String name;
    /**
     * "0" when the channel can be used.
     */
    public String is_disable;
}
