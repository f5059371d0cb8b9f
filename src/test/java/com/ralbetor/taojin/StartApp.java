/*
 * Walks the app from its first screen the way a person would, then exits with a status that
 * reports whether the walk passed. main starts the server and sets the taojin.server property
 * before running the Start class through JUnit, because the app reads that property once it runs.
 * Start builds each activity from the intent its predecessor started and lets the simulated main
 * looper run so that timers and server replies land. It then snapshots the screen and acts on it.
 * visibleTexts and run are shared helpers that StartJobsTest also uses.
 */
package com.ralbetor.taojin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.server.TaojinServer;
import com.ralbetor.taojin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README): starts the replacement server on a free loopback port, points the
 * app at it (taojin.server) and starts the app under Robolectric as Android does: the manifest's
 * Application, the launcher SplashActivityNew, then each activity it opens, as a new user goes
 * (allows reading the phone state when asked, taps through the guide). For each screen it prints
 * the activity and its visible texts and writes a picture (target/screens/N-Activity.png).
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Port 0 asks for any free port, and url() then reports the one actually bound.
        TaojinServer server = TaojinServer.start(0);
        System.setProperty("taojin.server", server.url());
        System.out.println("Taojin server listening on " + server.url());
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // that a plain main method lacks.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // The exit status is 0 only when the walk had no failure, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The texts shown in the view tree (an empty field shows its hint in brackets). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Texts are collected depth first in tree order. An empty field contributes its hint
            // in brackets, and a field with neither text nor hint contributes nothing.
            if (text.getText().length() > 0) texts.add(text.getText().toString());
            else if (text.getHint() != null && text.getHint().length() > 0) texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the app's main thread for a while: its clock moves and replies from the server arrive. */
    public static void run(long millis) throws InterruptedException {
        // Each round moves the simulated clock 100 ms, then sleeps 20 ms of real time so that
        // threads outside the looper, such as network replies, can post their results. run(1000)
        // thus makes ten rounds and waits about 200 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The qualifiers fix a 360 by 640 dp screen at mdpi, where one dp is one pixel, matching the
     * 360 by 640 pixels that show measures and draws. Native graphics mode is needed for the
     * picture to hold real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public static class Start {

        /**
         * Numbers the pictures from 1 in the order the screens appear. One instance serves the
         * whole walk, since there is only one test.
         */
        private int screens;

        @Test
        public void start() throws Exception {
            // setup runs the activity through create, start and resume, as launching it would.
            Activity activity = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
            // After each screen, the next activity is built from the intent the current one
            // started, with its class looked up by name. The walk ends when no intent with a
            // component was started.
            for (Intent next = null; activity != null; activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()) {
                if (activity instanceof MainActivity) {
                    // The main screen fills its list from the server, so its snapshot waits until
                    // a product name shows.
                    waitForProducts(activity);
                }
                run(1000);
                show(activity);
                act(activity);
                // Skips the system's permission prompts (answered in act).
                do {
                    next = shadowOf(activity).getNextStartedActivity();
                } while (next != null && next.getComponent() == null);
            }
        }

        /** What a new user does on the screen: answers the permission request, taps the guide through. */
        private void act(Activity activity) throws InterruptedException {
            // Any permission the screen asked for is granted twice over: in the shadow package
            // state and through the activity's own result callback. The screen thus sees the same
            // answer a user tapping allow would give.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Taps stop once the guide finishes itself or after ten taps, so a guide that never
            // finishes cannot hold up the walk.
            for (int taps = 0; content instanceof ViewPager && !activity.isFinishing() && taps < 10; taps++) {
                // Each page's picture reports the tap to the guide, which turns to its next page.
                ((ViewPager) content).getChildAt(0).performClick();
                run(500);
            }
            // The final 3.5 s lets delayed work such as timers fire, so the next activity is
            // started before the loop looks for it.
            run(3500);
        }

        private void waitForProducts(Activity activity) throws InterruptedException {
            // Runs at most 300 rounds of 100 ms of simulated clock. If no product name appears by
            // then, it returns without failing and the walk goes on.
            for (int i = 0; i < 300; i++) {
                // Waits both for the shared product list to be filled and for at least one of its
                // names to be on screen, since the list arrives before the views show it.
                if (AppState.productList != null && AppState.productList.products != null) {
                    List<String> texts = visibleTexts(activity.getWindow().getDecorView());
                    for (ETProductEntity product : AppState.productList.products) {
                        if (texts.contains(product.name)) return;
                    }
                }
                run(100);
            }
        }

        private void show(Activity activity) throws Exception {
            View decor = activity.getWindow().getDecorView();
            int width = 360, height = 640;
            // The decor is measured and laid out explicitly at the configured size, so the drawing
            // has real bounds whatever layout the activity had reached.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The counter is incremented before use, so the first picture is
            // 1-SplashActivityNew.png when the walk starts at the splash.
            File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
            // mkdirs creates target/screens for the first picture, and later calls find it already
            // present.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + activity.getClass().getName());
            System.out.println("   texts: " + visibleTexts(decor));
            System.out.println("   picture: " + file.getAbsolutePath());
        }
    }
}
