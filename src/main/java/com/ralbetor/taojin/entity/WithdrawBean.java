/*
 * Two int fields in cents, so 5000 means 50 yuan.
 */
package com.ralbetor.taojin.entity;

/**
 * A withdrawal taken: the balance left and the amount paid out, the fee taken off (cents).
 */
public class WithdrawBean {
    public int balance;
    public int amount;
}
