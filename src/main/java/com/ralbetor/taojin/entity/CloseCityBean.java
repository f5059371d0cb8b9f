/*
 * Serializable wrapper for one open_close string, which is public and also exposed through a
 * getter and setter.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class CloseCityBean implements Serializable {
    public String open_close;

    public String getOpen_close() {
        return open_close;
    }

    public void setOpen_close(String open_close) {
        this.open_close = open_close;
    }
}
