/*
 * Serializable set of share texts, a URL, an image and separate message fields, all strings that
 * stay null when unset.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class EarnShare implements Serializable {
    public String title;
    public String shareContent;
    public String shareUrl;
    public String profitType;
    public String message;
    public String messageShareDesc;
    public String message_cw;
    public String content;
    public String img;
}
