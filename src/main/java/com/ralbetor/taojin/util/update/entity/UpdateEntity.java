/*
 * UpdateChecker fills this from the version response and compares v_code with the installed
 * version code.
 */
package com.ralbetor.taojin.util.update.entity;

/**
 * The latest app version for this channel.
 */
public class UpdateEntity {

    public int v_code;
    /**
     * HTML.
     */
    public String v_desc;
    /**
     * "1" when the update is forced.
     */
    public String is_force;
}
