/*
 * Application interceptor that rewrites each outgoing request's headers from the current session
 * before passing it on. It adds an hltoken cookie when a refresh token is present. It adds a
 * timestamp header whose appended last digit is 1 for an emulator and 2 otherwise, so
 * 1700000000000 becomes "17000000000001". It also replaces User-Agent with the app's own value.
 */
package com.ralbetor.taojin.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor{
    private Context context;

    public AuthHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        if(chain==null)
            Log.d("http", "Addchain == null");

        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        if(!TextUtils.isEmpty(UserSession.UserData.refreshToken)){
            requestBuilder.addHeader("Cookie", "hltoken=" + UserSession.UserData.refreshToken);
        }
        // Removing the header first means the addHeader below leaves one User-Agent instead of
        // two.
        requestBuilder.removeHeader("User-Agent");
        if (UserSession.UserData.emulator) {
            requestBuilder.addHeader("xxx",System.currentTimeMillis()+"1");
        }else {
            requestBuilder.addHeader("xxx",System.currentTimeMillis()+"2");
        }
        requestBuilder.addHeader("User-Agent", AppUtils.getUserAgent(ApplicationEntrance.getInstance()));


        return chain.proceed(requestBuilder.build());
    }


}
