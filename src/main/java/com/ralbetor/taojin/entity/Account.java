/*
 * Serializable money-log entry; its boxed Integer and Double fields stay null when a value is
 * absent, rather than defaulting to zero.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class Account implements Serializable {


    public Integer moneyLogId;
    public Integer orderType;
    public Integer orderId;
    public String remark;
    public String addTime;
    public String balance;
    public Integer reType;
    public Double money;
    public String orderNum;
    public Integer payType;
}
