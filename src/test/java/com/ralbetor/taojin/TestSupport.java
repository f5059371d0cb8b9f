package com.ralbetor.taojin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.api.ApiService;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the replacement server (stubs/server) once, in its own JVM so that Robolectric's clock and
 * class loading stay out of it, points the app at it through the taojin.server setting, and reads the
 * SMS codes it prints, as the person running it would.
 */
public final class TestSupport {
    private static final Pattern SMS = Pattern.compile("SMS code for (\\d+): (\\d+)");
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static String url;

    private TestSupport() {
    }

    public static synchronized String server() throws Exception {
        if (url != null) return url;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // taojin.alwaysOpen: every market open all day, every day, so no test depends on the real day or time.
        Process process = new ProcessBuilder(java, "-Dtaojin.alwaysOpen=true", "-cp", System.getProperty("java.class.path"),
                "com.ralbetor.taojin.server.TaojinServer", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        CountDownLatch started = new CountDownLatch(1);
        String[] address = new String[1];
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Matcher sms = SMS.matcher(line);
                    if (sms.find()) smsCodes.put(sms.group(1), sms.group(2));
                    int at = line.indexOf("http://");
                    if (address[0] == null && at >= 0) {
                        address[0] = line.substring(at).trim();
                        started.countDown();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!started.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("server did not start");
        url = address[0];
        System.setProperty("taojin.server", url);
        return url;
    }

    /** The last SMS code the server printed for this phone, waiting for it while the main looper runs. */
    public static String smsCode(String phone) {
        waitFor(() -> smsCodes.containsKey(phone));
        return smsCodes.get(phone);
    }

    /** The password signIn registers with. */
    public static final String PASSWORD = "123456";
    private static final AtomicLong phones = new AtomicLong(13900000000L + new Random().nextInt(90000000));

    /** A phone number not yet used in this run (the server lives as long as the run). */
    public static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /**
     * Registers a fresh phone on the server (password PASSWORD) and logs in with it through
     * LoginActivity, so that a test starts logged in (UserSession.UserData holds the member).
     */
    public static void signIn() throws Exception {
        server();
        String phone = newPhone();
        ApiService api = RetrofitManager.getInstance().createApi();
        api.sendSmsCode(RequestEncrypter.encrypt(new JSONObject().put("userid", phone).toString())).blockingFirst();
        api.register(RequestEncrypter.encrypt(new JSONObject().put("userid", phone).put("smsCode", smsCode(phone))
                .put("password", PASSWORD).toString())).blockingFirst();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> AppUtils.isLogin() && phone.equals(UserSession.UserData.phone));
    }

    /** The text of the latest toast (ToastUtil shows its text in a custom view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks a view as a user would after a pause: the app's double-tap guard (the time of the
     * last accepted click in ClickUtils.isFastClick) is cleared first.
     */
    public static void click(View view) {
        try {
            Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Counted rather than timed: Robolectric's clock does not move by itself.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 750) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ApiService api() {
        return RetrofitManager.getInstance().createApi();
    }

    /** A request's data: the JSON of the given key/value pairs, encrypted as the app sends it. */
    public static String enc(Object... kv) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return RequestEncrypter.encrypt(json.toString());
    }
}
