/*
 * Serializable user summary with a follow flag, all held as strings.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class AttutudeUser implements Serializable {
    public String uid;
    public String headimgurl;
    public String user_name;
    public String follow;
}
