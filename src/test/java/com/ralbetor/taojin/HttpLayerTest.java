/*
 * Tests the HTTP layer under Robolectric through three of its parts: the response converter from
 * ApiConverterFactory, the way session-ending server codes are handled, and AuthHeaderInterceptor
 * running inside a real OkHttpClient chain. The convert and failureCode helpers pass a JSON body
 * straight to the converter, so each test can check either the decoded object or the code of the
 * ApiException that is thrown. UserSession and the EventSender registry are static and shared by
 * all tests, so tearDown resets both after every test.
 */
package com.ralbetor.taojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.commonlibrary.utils.EventSender;
import com.google.gson.reflect.TypeToken;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.http.ApiConverterFactory;
import com.ralbetor.taojin.http.AuthHeaderInterceptor;
import com.ralbetor.taojin.http.exception.ApiException;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;

/** The HTTP layer's rules: the reply envelope, the session-ending codes, the session cookie. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Holds the event ids the receiver has seen, in the order they arrived. It is filled only
     * while a test has registered the receiver.
     */
    private final List<Integer> events = new ArrayList<>();
    private final EventSender.EventReceiver receiver = (id, data) -> events.add(id);

    @After
    public void tearDown() {
        // Both EventSender and UserSession are static, so without this reset the next test could
        // start logged in or keep collecting events.
        EventSender.unregister(receiver);
        UserSession.UserData.clearUserInfo();
    }

    private static Object convert(Type type, String body) throws IOException {
        // The converter gets no annotations and a null Retrofit instance, so what it returns here
        // depends only on the target type and the body.
        Converter<ResponseBody, ?> converter = ApiConverterFactory.createDefault().responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    /**
     * Returns the code of the ApiException the body produces. An IOException becomes an
     * AssertionError, so a read failure cannot pass for an API failure. A conversion that succeeds
     * fails the test, and the return after fail exists only for the compiler.
     */
    private static int failureCode(Type type, String body) {
        try {
            convert(type, body);
        } catch (ApiException e) {
            return e.getCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        fail("no ApiException");
        return 0;
    }

    @Test
    public void envelopeDecodesSuccessCodesOnly() throws Exception {
        // The data field carries encrypted JSON, and the converter must decrypt it before it maps
        // the result to the bean.
        String data = RequestEncrypter.encrypt("{\"balance\":1250}");
        // An empty code, "0" and "200" all count as success, so each of them must decode to a
        // balance of 1250.
        for (String code : new String[]{"", "0", "200"}) {
            UserBalanceBean bean = (UserBalanceBean) convert(UserBalanceBean.class,
                    "{\"code\":\"" + code + "\",\"desc\":\"ok\",\"data\":\"" + data + "\"}");
            assertEquals(1250, bean.getBalance());
        }
        // No data: object callers still get a value.
        Map<?, ?> empty = (Map<?, ?>) convert(new TypeToken<Map<String, String>>() {}.getType(), "{\"code\":\"0\",\"desc\":\"ok\"}");
        assertEquals("成功", empty.get("add"));
        // A code outside the success set becomes an ApiException that carries that code, here 1.
        assertEquals(1, failureCode(String.class, "{\"code\":\"1\",\"desc\":\"密码错误\"}"));
        // A body the layer cannot use fails with code 0: a success code with no data for a String
        // target, non-JSON text, a JSON array, or data that decrypts to broken JSON.
        assertEquals(0, failureCode(String.class, "{\"code\":\"0\"}"));
        assertEquals(0, failureCode(String.class, "<html>"));
        assertEquals(0, failureCode(String.class, "[1,2]"));
        assertEquals(0, failureCode(UserBalanceBean.class, "{\"code\":\"0\",\"desc\":\"ok\",\"data\":\""
                + RequestEncrypter.encrypt("[1") + "\"}"));
    }

    @Test
    public void codes5And6EndALoggedInSessionOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the receiver lets the test record the events sent when the session is ended.
        EventSender.register(receiver);
        // Logged out: the code is only reported.
        assertEquals(5, failureCode(String.class, "{\"code\":\"5\",\"desc\":\"登录已过期\"}"));
        // The reaction to the code is posted to the main thread, so the looper must run before the
        // test checks for a started activity or an event.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(events.contains(48));

        // Each pair holds a server code and the event id it must send: code 5 sends 48 and code 6
        // sends 40.
        String[][] cases = {{"5", "48"}, {"6", "40"}};
        for (String[] c : cases) {
            // A token makes the session count as logged in, so the code must now end it, unlike
            // the logged-out call above.
            UserSession.UserData.token = "t";
            assertEquals(Integer.parseInt(c[0]), failureCode(String.class, "{\"code\":\"" + c[0] + "\",\"desc\":\"x\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppUtils.isLogin());
            // getNextStartedActivity consumes the intent it returns, so each pass through the loop
            // sees only the start its own code caused.
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(events.contains(Integer.valueOf(c[1])));
        }
    }

    @Test
    public void interceptorSendsTheTokenCookie() throws Exception {
        List<Request> sent = new ArrayList<>();
        // The auth interceptor runs first, and then a stub records the request it was given and
        // returns an empty 200 without using the network. sent therefore holds exactly what the
        // auth interceptor produced.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthHeaderInterceptor(RuntimeEnvironment.getApplication()))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build();
        // The preset "okhttp" User-Agent lets the test check that the interceptor replaces the
        // header instead of adding a second one.
        Request request = new Request.Builder().url("http://127.0.0.1/").header("User-Agent", "okhttp").build();
        client.newCall(request).execute();
        // The token is set between the two calls, so the two recorded requests show that the
        // cookie is read on each call.
        UserSession.UserData.refreshToken = "abc";
        client.newCall(request).execute();
        assertNull(sent.get(0).header("Cookie"));
        assertEquals("hltoken=abc", sent.get(1).header("Cookie"));
        assertEquals(1, sent.get(1).headers("User-Agent").size());
        assertTrue(sent.get(1).header("User-Agent").startsWith("com.ralbetor.taojin/"));
    }
}
