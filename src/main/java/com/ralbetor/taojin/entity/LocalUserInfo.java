/*
 * Holds the logged-in member's id, token, mobile, nickname, head image and platformUid, read-only
 * through getters; because it is Serializable, it can be stored or passed as a whole.
 */
package com.ralbetor.taojin.entity;

import java.io.Serializable;

/**
 * The logged-in member; kept in preferences under "local_user_info".
 */
public class LocalUserInfo implements Serializable {

    private String id;
    private String token;
    private String mobile;
    private String nickname;
    private String headImg;
    private String platformUid;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPlatformUid() {
        return platformUid;
    }
}
