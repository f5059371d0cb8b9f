/*
 * Serializable wrapper for one string, checkSpeciaCase, reached only through its getter and setter
 * and null until set.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class CheckSpecialBean implements Serializable {
    private String checkSpeciaCase;

    public String getCheckSpeciaCase() {
        return checkSpeciaCase;
    }

    public void setCheckSpeciaCase(String checkSpeciaCase) {
        this.checkSpeciaCase = checkSpeciaCase;
    }
}
