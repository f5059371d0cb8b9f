package com.ralbetor.taojin.config;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * App-wide configuration.
 */
public class AppConfig {

    /**
     * Market code of the minute charts when none is given; the one market whose chart messages
     * come under the plain "msg" key.
     */
    public static String defaultMarket = "XAG1";

    /**
     * Customer-service options, made when the application starts.
     */
    public static YSFOptions ysfOptions;
}
