/*
 * An id with its minute price rows. Each inner list is text, for example ["09:31", "3456.7"].
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class TimelineBean {

    private String id;
    /**
     * Rows of ["HH:mm", price].
     */
    private List<List<String>> arraydata;

    public String getId() {
        return id;
    }

    public List<List<String>> getArraydata() {
        return arraydata;
    }
}
