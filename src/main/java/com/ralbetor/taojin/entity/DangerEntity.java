/*
 * Serializable check record with type and content strings, plus the constants HAVE_DANGER ("1")
 * and NO_DANGER ("0") as string flag values.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;


public class DangerEntity implements Serializable{
    public static final String HAVE_DANGER = "1";
    public static final String NO_DANGER = "0";

    public  String isCheck;
    public  String type;
    public  String checkContent;
}
