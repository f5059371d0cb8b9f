/*
 * Turns each HTTP body into the requested type after checking the server's JSON envelope of code,
 * desc and data. On success the data is decrypted through RequestEncrypter and then mapped by
 * Gson. Any other code becomes an ApiException carrying the parsed code and desc. Codes 5 and 6
 * with a logged-in user first clear the session, return to login, log out of Unicorn and send an
 * event. JSON that is not an object, lacks code or desc, or fails to parse surfaces as an
 * ApiException with code 0.
 */
package com.ralbetor.taojin.http;

import android.text.TextUtils;

import com.app.commonlibrary.utils.EventSender;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralbetor.taojin.ApplicationEntrance;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.http.exception.ApiException;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.qiyukf.unicorn.api.Unicorn;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;

public class ApiResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final static String TAG = ApiResponseBodyConverter.class.getSimpleName();
    private final Gson gson;
    private final Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    ApiResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;

    }

    public T parseBody(ResponseBody body) throws IOException {
        try {
            // string() consumes the body, so it can be read only this once.
            String response = body.string();
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                if (!jsonObject.has("code") || !jsonObject.has("desc")) {
                    throw new ApiException(0, "数据解析错误");
                }
                String code = jsonObject.getString("code");
                // An empty code, "0" and "200" count as success. For example,
                // {"code":"200","desc":"","data":null} takes the placeholder branch below.
                if (TextUtils.isEmpty(code) || TextUtils.equals("0", code) || TextUtils.equals("200", code)) {
                    Object result;
                    if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                        // A missing or null data field is replaced by a one-field object, so Gson
                        // still has something to parse into the target type.
                        JSONObject placeholder = new JSONObject();
                        placeholder.put("add", "成功");
                        result = gson.fromJson(placeholder.toString(), type);
                    } else {
                        String data = RequestEncrypter.decrypt(jsonObject.opt("data").toString());
                        result = gson.fromJson(data, type);
                    }


                    return (T) result;
                }
                // Both branches act only while logged in, so a code 5 or 6 that arrives after
                // logout just throws below.
                if(code.equals("5") && AppUtils.isLogin()) {
                    UserSession.UserData.clearUserInfo();
                    AppUtils.exitToLogin(ApplicationEntrance.getInstance());
                    Unicorn.clearCache();
                    Unicorn.logout();
                    EventSender.send(48);
                }
                if(code.equals("6") && AppUtils.isLogin()){
                    UserSession.UserData.clearUserInfo();
                    AppUtils.exitToLogin(ApplicationEntrance.getInstance());
                    Unicorn.clearCache();
                    Unicorn.logout();
                    EventSender.send(40);
                }
                throw new ApiException(Integer.parseInt(code.trim()), jsonObject.getString("desc"));
            }else{
                throw new ApiException(0, "数据解析错误");
            }
        } catch (JSONException | JsonSyntaxException e) {
            throw new ApiException(0, "数据解析错误");
        }
    }
}
