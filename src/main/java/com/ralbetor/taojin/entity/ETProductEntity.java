/*
 * Serializable product with its quota items; its natural order sorts products by the numeric value
 * of is_close.
 */
package com.ralbetor.taojin.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class ETProductEntity implements Serializable, Comparable<ETProductEntity> {
    public String img;
    public String name;
    public String id;
    public String is_close;
    public String close_msg;
    public List<TradeQuota> items;
    public String delStatus;
    public boolean isHaved;

    @Override
    public int compareTo(@NonNull ETProductEntity o) {

        // Example: "0" against "1" gives -1, so "0" sorts first. A null or non-numeric is_close
        // throws NumberFormatException.
        return Integer.parseInt(is_close) - Integer.valueOf(o.is_close);
    }
}
