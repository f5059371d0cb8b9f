/*
 * An outer class holding an empty static nested DataListBean. Neither class declares any fields.
 */
package com.ralbetor.taojin.entity;

public class TextLiveListBean {

    public static class DataListBean {
    }
}
