/*
 * Serializable banner with two image strings and a target URL.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

public class Banner implements Serializable {
    public String image;
    public String target_url;
    public String image_new;
}
