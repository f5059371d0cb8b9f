package com.ralbetor.taojin.entity;

public class CertifiedInfoBean {

    private String verStatus;

    public String getVerStatus() {
        return verStatus;
    }
}
