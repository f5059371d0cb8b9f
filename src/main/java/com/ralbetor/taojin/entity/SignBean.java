/*
 * Sign-in progress kept as text: the days signed in the cycle and the current integral.
 */
package com.ralbetor.taojin.entity;

public class SignBean {

    /**
     * Days signed in the current 7-day cycle, 0 to 7.
     */
    public String signNum;
    public String currIntegral;
}
