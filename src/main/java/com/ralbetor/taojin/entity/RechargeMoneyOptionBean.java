/*
 * The activity text and its amount list are public fields. The amounts are whole yuan held as
 * Integer values.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

/**
 * The running recharge activity: its text and the amounts (yuan) it rewards.
 */
public class RechargeMoneyOptionBean {
    public String message;
    public List<Integer> amount;
}
