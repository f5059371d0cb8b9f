/*
 * Drives the start-up path end to end against the separate server process: splash, guide, main
 * screen, its tabs and the price feed. setUp makes sure the server runs and registers a receiver
 * that records the id of every event sent, so tests can assert which events a step produced.
 * tearDown unregisters the receiver and clears the signed-in user. launch performs the splash step
 * shared by several tests and returns the intent of the screen the splash opened. Preferences
 * written during a test, such as the version marker, are read later in the same test to check the
 * second launch.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonlibrary.utils.EventSender;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.receiver.ReceiverManager;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.bbs.HomeBBSFragment;
import com.ralbetor.taojin.ui.trade.GuideActivity;
import com.ralbetor.taojin.ui.trade.HomeTradeFragment;
import com.ralbetor.taojin.ui.transaction.HomeTransactionFragment;
import com.ralbetor.taojin.ui.usercenter.UserMeFragment;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start (splash, guide, main screen and its tabs, the price feed) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application for the running test; preferences and permissions are read from
     * it and written to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the ids of every event received since the last clear, in arrival order. Only the ids
     * are kept, not the data.
     */
    private final List<Integer> events = new ArrayList<>();
    private final EventSender.EventReceiver receiver = (id, data) -> events.add(id);

    @Before
    public void setUp() throws Exception {
        // Starts the server on the first call and only returns its address on later ones.
        TestSupport.server();
        EventSender.register(receiver);
    }

    @After
    public void tearDown() {
        EventSender.unregister(receiver);
        // Clears the member so that one test's sign-in does not carry into the next.
        UserSession.UserData.clearUserInfo();
    }

    /** Starts the splash, lets the user answer the phone-state request and the delay pass; the screen it opens. */
    private Intent launch() {
        SplashActivityNew splash = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        // Denying the phone-state request checks that the splash goes on without that permission.
        splash.onRequestPermissionsResult(156, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Three seconds of simulated clock let the splash's delayed step run. The assertion after
        // it checks that the splash has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideThenMain() {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The splash writes the version marker on a first launch. The second launch at the end of
        // this test reads it and skips the guide.
        assertEquals("3.4.3", PreferenceUtils.get(app, "app_version", ""));
        // The guide pages through to the main screen.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Each page's picture reports the tap; the guide turns to its next page (Robolectric does
        // not run the page scroll, so the first child stands for the page shown).
        for (int page = 0; page < 3; page++) {
            // Three taps reach the end of the guide, and each idle lets the tap's posted work run
            // before the next tap.
            pager.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The next launch goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** The app on a phone whose cache store cannot be opened (a file stands where its folder goes). */
    public static class NoCacheStoreApp extends ApplicationEntrance {
        @Override
        protected void attachBaseContext(Context base) {
            // The cache directory is available only after the base context is attached, so the
            // super call must come first.
            super.attachBaseContext(base);
            try {
                // A plain file named Reservoir takes the place the cache store's folder would use,
                // so opening that store fails.
                new File(getCacheDir(), "Reservoir").createNewFile();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @Config(application = NoCacheStoreApp.class)
    public void startsWithoutTheCacheStore() {
        // Even with the store failing, a first launch must still reach the guide.
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsTheServersProducts() throws Exception {
        // Logged in, no version marker: not a first launch either.
        TestSupport.signIn();
        // When the member is logged in and no version marker was written, the splash must skip the
        // guide and open the main screen.
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Passes once any product name from the shared list is on screen. The list being non-null
        // alone is not enough, since the views are filled after it arrives.
        waitFor(() -> {
            if (AppState.productList == null) return false;
            List<String> texts = StartApp.visibleTexts(decor);
            for (ETProductEntity product : AppState.productList.products) {
                if (texts.contains(product.name)) return true;
            }
            return false;
        });
    }

    @Test
    public void version40LogsOutOnce() throws Exception {
        TestSupport.signIn();
        // Sets the installed version code the app reads to 40 for this test only.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 40;
        Robolectric.buildActivity(SplashActivityNew.class).setup();
        // Launching at that version logs the member out, removes the stored user info and records
        // the clear_login_41 flag.
        assertFalse(AppUtils.isLogin());
        assertNull(PreferenceUtils.getObject(app, "local_user_info"));
        assertTrue(PreferenceUtils.get(app, "clear_login_41", false));
        TestSupport.signIn();
        // With the flag already set, the same version no longer logs out, so the clearing happens
        // only once.
        Robolectric.buildActivity(SplashActivityNew.class).setup();
        assertTrue(AppUtils.isLogin());
    }

    @Test
    public void mainTabsOpenAndFollowTheMessages() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabGroup = activity.findViewById(R.id.main_tabgroup);
        // The tab bar is the last child of the tab group.
        ViewGroup tabBar = (ViewGroup) tabGroup.getChildAt(tabGroup.getChildCount() - 1);
        // The tabs are children of the activity's first fragment, not of the activity's own
        // fragment manager.
        FragmentManager tabs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Class<?>[] tabClasses = {HomeTradeFragment.class, HomeTransactionFragment.class, HomeBBSFragment.class, UserMeFragment.class};
        for (int i = 0; i < tabClasses.length; i++) {
            tabBar.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean shown = false;
            for (Fragment tab : tabs.getFragments()) {
                // A tab passes when a fragment of its class is present and visible after the
                // click; other tabs may still be added but hidden.
                shown |= tabClasses[i].isInstance(tab) && tab.isVisible();
            }
            assertTrue(tabClasses[i].getSimpleName(), shown);
        }
        // The forum tab's publish button: a logged-out user is asked to log in first.
        tabBar.getChildAt(2).performClick();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Only activities started from this tap are collected below, because the drain loop just
        // before it emptied the queue left by the tab clicks.
        TestSupport.click(activity.findViewById(R.id.tv_publish));
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(intent.getComponent()));
        }
        // The started components are joined into one string so that a failure message lists them
        // all.
        assertTrue(started.toString(), started.toString().contains(LoginActivity.class.getName()));

        // Each route holds three values: the event id to send, the index of the tab that must then
        // be selected, and an event id that must follow in reply. A third value of 0 means no
        // reply is checked.
        int[][] routes = {{64, 1, 65}, {69, 0, 0}, {70, 1, 71}, {69, 0, 0}, {23, 1, 0}, {69, 0, 0}, {41, 1, 0}};
        for (int[] route : routes) {
            events.clear();
            EventSender.send(route[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabBar.getChildAt(route[1]).isSelected());
            // Only tabs 0 and 1 appear in the routes, so 1 - route[1] is the other of those two
            // tabs, which must be deselected.
            assertFalse(tabBar.getChildAt(1 - route[1]).isSelected());
            if (route[2] != 0) assertTrue(events.contains(route[2]));
        }
    }

    /** Every control a member can tap on the four tabs has a size and shows a word, an image or a colour. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void everyTappableControlOfTheTabsShows() throws Exception {
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> blank = new ArrayList<>();
        for (int tab : new int[]{R.id.iv_trade, R.id.iv_transaction, R.id.iv_niu_circle, R.id.iv_mys}) {
            // The tab icon's parent is the tappable cell, so the click goes there.
            TestSupport.click((View) main.findViewById(tab).getParent());
            // 1.5 s of simulated clock, with real pauses in between, lets each tab's server data
            // arrive before the check.
            StartApp.run(1500);
            View decor = main.getWindow().getDecorView();
            // Laying out at 360 by 640 gives every view a real width and height, which findBlank
            // tests.
            decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 360, 640);
            findBlank(decor, blank);
        }
        // Comparing with "[]" makes a failure print the names of all blank controls at once.
        assertEquals("[]", blank.toString());
    }

    private static void findBlank(View view, List<String> blank) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) return;
        // Only views with a click listener are checked. Such a view is reported when it has no
        // area or shows nothing.
        if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0 || !shows(view))) {
            // Views with a positive id are named by their resource entry; views without one are
            // named by their toString.
            blank.add(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findBlank(((ViewGroup) view).getChildAt(i), blank);
        }
    }

    private static boolean shows(View view) {
        // A view shows something when it has a background, non-empty text or an image. Otherwise
        // it shows something only through a visible descendant that does.
        if (view.getBackground() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.isShown() && shows(child)) return true;
        }
        return false;
    }

    @Test
    public void priceFeedFillsTheQuoteTableAndSends19() {
        // The shared data is cleared first so that the wait below sees only data from this
        // refresh.
        AppState.marketData = null;
        ReceiverManager.getInstance().refresh();
        waitFor(() -> AppState.marketData != null);
        // The feed's arrival is announced with event 19.
        assertTrue(events.contains(19));
        ProductPrice first = AppState.marketData;
        assertFalse(first.getPrices().isEmpty());
        // The third field of the first row must be filled.
        assertNotNull(first.getPrices().get(0).get(2));
        ReceiverManager.getInstance().refresh();
        // A second refresh replaces the shared data with a new object rather than updating the old
        // one in place.
        waitFor(() -> AppState.marketData != first);
        // The replaced snapshot moves to prevMarketData, and the row count stays the same between
        // the two snapshots.
        assertSame(first, AppState.prevMarketData);
        assertEquals(first.getPrices().size(), AppState.marketData.getPrices().size());
    }
}
