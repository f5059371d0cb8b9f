/*
 * Wraps a login result: token, level and member info, all read-only.
 */
package com.ralbetor.taojin.entity;

public class LoginEntity {

    private String token;
    private String level;
    private LocalUserInfo localUserInfo;

    public String getToken() {
        return token;
    }

    public String getLevel() {
        return level;
    }

    public LocalUserInfo getLocalUserInfo() {
        return localUserInfo;
    }
}
