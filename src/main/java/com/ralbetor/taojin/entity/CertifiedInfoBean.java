/*
 * Holds one certification or withdraw-account record. The fields keep their underscore names
 * behind camel-case getters, and there are no setters, so the class never changes them itself.
 */
package com.ralbetor.taojin.entity;

/**
 * A certification record (verStatus "0" = certified, real_name, id_card masked), or a withdraw
 * account (real_name, account, channel).
 */
public class CertifiedInfoBean {

    private String verStatus;
    private String real_name;
    private String id_card;
    private String account;
    private String channel;

    public String getVerStatus() {
        return verStatus;
    }

    public String getRealName() {
        return real_name;
    }

    public String getIdCard() {
        return id_card;
    }

    public String getAccount() {
        return account;
    }

    public String getChannel() {
        return channel;
    }
}
