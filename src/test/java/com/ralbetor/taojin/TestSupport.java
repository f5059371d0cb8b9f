/*
 * Shared helpers for the Robolectric tests: they run the server in a child JVM, create and log in
 * members, and step the simulated main looper until a condition holds. Members are created through
 * the same encrypted API and login screen the app uses. server must be called before any request,
 * since it sets the address the app's HTTP client is pointed at; signIn and paidRecharge call it
 * themselves. A background reader collects the SMS codes the child prints into a map, which
 * smsCode then polls. waitFor drives most of the other helpers: it alternates looper idles with
 * short real sleeps so that replies arriving on network threads can post their results.
 */
package com.ralbetor.taojin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.commonlibrary.utils.ClickUtils;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.RechargeBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.api.ApiService;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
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
    /**
     * Matches the line the server prints when it sends a code: group 1 is the phone and group 2
     * the code.
     */
    private static final Pattern SMS = Pattern.compile("SMS code for (\\d+): (\\d+)");
    /**
     * Written by the reader thread and read by the test thread, hence a concurrent map. A later
     * code for the same phone replaces the earlier one.
     */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * Set once the server has printed its address, and guarded by the synchronized server method.
     */
    private static String url;

    private TestSupport() {
    }

    public static synchronized String server() throws Exception {
        // Later calls return the address of the server already started, so each JVM starts only
        // one server.
        if (url != null) return url;
        // The child runs on the same Java installation and class path as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // taojin.alwaysOpen: every market open all day, every day, so no test depends on the real day or time.
        Process process = new ProcessBuilder(java, "-Dtaojin.alwaysOpen=true", "-cp", System.getProperty("java.class.path"),
                "com.ralbetor.taojin.server.TaojinServer", "0").redirectErrorStream(true).start();
        // The hook ends the child when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        CountDownLatch started = new CountDownLatch(1);
        // A one-slot array lets the reader lambda hand the address back, since captured locals
        // must be effectively final.
        String[] address = new String[1];
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // The reader keeps reading after start-up, so codes printed for later sign-ins are
                // still collected.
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
        // As a daemon thread, the reader does not keep the JVM alive once the tests end.
        reader.setDaemon(true);
        reader.start();
        // Fails if no address line was printed within 30 s of real time.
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
    /**
     * Starts at a fixed base plus a random offset below 90000000, so each JVM begins at a
     * different number. incrementAndGet then never repeats a number within one JVM.
     */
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
        // blockingFirst holds the test thread until the reply arrives, and smsCode then waits for
        // the code the server printed.
        api.sendSmsCode(RequestEncrypter.encrypt(new JSONObject().put("userid", phone).toString())).blockingFirst();
        api.register(RequestEncrypter.encrypt(new JSONObject().put("userid", phone).put("smsCode", smsCode(phone))
                .put("password", PASSWORD).toString())).blockingFirst();
        // Logging in through the screen rather than the API fills the session the way the app
        // does.
        logIn(phone);
    }

    /** Logs in through LoginActivity as a member registered before (password PASSWORD). */
    public static void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_mobile, phone);
        type(login, R.id.edit_password, PASSWORD);
        click(login.findViewById(R.id.tv_login));
        // Waits for both a logged-in state and this phone in the session, so an earlier member's
        // session cannot satisfy the wait.
        waitFor(() -> AppUtils.isLogin() && phone.equals(UserSession.UserData.phone));
    }

    /** The text of the latest toast (ToastUtil shows its text in a custom view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text of the message view inside the toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets pending layout passes (RecyclerView, ListView) run. */
    public static void layout() {
        // Moves the simulated clock 100 ms so that layout work posted to the looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next started activity of this class (others started meanwhile are skipped), or null. */
    public static Intent started(Class<?> cls) {
        // Each intent read is removed from the queue, including the skipped ones, so a later call
        // cannot find them. Intents without a component are always skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent fails here with the activity's class name in the message.
        assertNotNull("not started: " + cls.getSimpleName(), intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first fragment of this class, searching added fragments and their children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Searches depth first, so a fragment's children are searched before its later
            // siblings. Only added fragments are descended into.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Clicks a view as a user would after a pause: the app's double-tap guard (the time of the
     * last accepted click in ClickUtils.isFastClick) is cleared first.
     */
    public static void click(View view) {
        try {
            // The field is static, so it is read and written with a null target. Setting it to
            // zero makes the next click look long after the last one.
            Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Counted rather than timed: Robolectric's clock does not move by itself.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Gives up after about 750 rounds of at least 20 ms of sleep, roughly 15 s of real
            // time.
            if (i > 750) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work posted in the same round the condition became true, such as view
        // updates that follow a reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ApiService api() {
        return RetrofitManager.getInstance().createApi();
    }

    /** A recharge order made as the app makes it, then the payment host's notice that it was paid. */
    public static void paidRecharge(int yuan) throws Exception {
        // Creates the order through the API as the app would, then calls the server's payment
        // notice for that order number directly.
        RechargeBean order = api().rechargeGold(enc("amount", yuan, "channel", "alipay")).blockingFirst();
        try (InputStream in = new URL(server() + "/pay/notify?orderNo=" + order.orderNo).openStream()) {
            // The delimiter \A reads the whole reply as one token, and the reply must contain a
            // code field of "0".
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"0\""));
        }
    }

    /** A request's data: the JSON of the given key/value pairs, encrypted as the app sends it. */
    public static String enc(Object... kv) throws Exception {
        JSONObject json = new JSONObject();
        // Keys and values alternate, and keys must be strings. An odd count fails with an index
        // error on the last key.
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return RequestEncrypter.encrypt(json.toString());
    }
}
