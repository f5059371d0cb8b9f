/*
 * A startUrl plus eight tab URLs, two for each of the four tabs. It is Serializable, so the whole
 * set can be written out and read back as one object.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

/**
 * Splash image and the selected/default icons of the four main tabs; kept in preferences under
 * "tab_image".
 */
public class TabImgBean implements Serializable {

    public String startUrl;
    public String tabUrl1;
    public String tabUrl2;
    public String tabUrl3;
    public String tabUrl4;
    public String tabUrl5;
    public String tabUrl6;
    public String tabUrl7;
    public String tabUrl8;
}
