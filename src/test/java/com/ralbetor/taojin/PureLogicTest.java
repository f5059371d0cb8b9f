/*
 * Checks the app's side-effect-free helpers, one area per test: chart ranges and rounding, date
 * comparison and formatting, the input watcher and the card-number field, the asset address list,
 * the minute chart loader and the coupon hint. The Robolectric runner supplies an Application, so
 * the view-based helpers can be built without a device. Several tests write shared static state
 * (the default time zone, AppState.productList, UserSession.UserData.couponList) and leave it set
 * afterwards.
 */
package com.ralbetor.taojin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import com.ralbetor.taojin.data.AddressDataLoader;
import com.ralbetor.taojin.entity.CouponEntity;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.TimelineBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.input.InputFilterWatcher;
import com.ralbetor.taojin.ui.trade.minute_hour.calc.ChartMath;
import com.ralbetor.taojin.ui.trade.minute_hour.calc.MinuteHourLoader;
import com.ralbetor.taojin.ui.trade.minute_hour.entity.MinuteHourBean;
import com.ralbetor.taojin.util.CouponHintUtils;
import com.ralbetor.taojin.util.DateUtils;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.views.editview.SpaceEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/** The given pure logic that the jobs rest on: chart maths, dates, input filters, the address data. */
@RunWith(RobolectricTestRunner.class)
public class PureLogicTest {

    @Test
    public void chartRangeIsSymmetricAndWidened() {
        // The range is symmetric about the base 100. The larger distance from it, 10 (from 90 or
        // from 110), is widened to 10.75, giving 110.75 as the top in slot 0 and 89.25 as the
        // bottom in slot 1.
        double[] range = ChartMath.computeRange(90, 110, 100);
        assertEquals(110.75, range[0], 1e-9);
        assertEquals(89.25, range[1], 1e-9);
        float[] values = {3f, 1f, 2f};
        // minMax returns the maximum first and the minimum second. The next assertion checks that
        // the input array keeps its order, so minMax must not sort in place.
        assertArrayEquals(new float[]{3f, 1f}, ChartMath.minMax(values), 0f);
        assertArrayEquals(new float[]{3f, 1f, 2f}, values, 0f);
        assertArrayEquals(new float[]{0f, 0f}, ChartMath.minMax(null), 0f);
        // 2.675 is stored as a double just below itself, so scaling by 100 and rounding would give
        // 2.67. The expected 2.68 pins decimal half-up rounding.
        assertEquals(2.68, ChartMath.round(2.675, 2), 1e-9);
        // 0.12345 becomes 12.345, which is rounded to two places and given a percent sign.
        assertEquals("12.35%", ChartMath.formatPercent(0.12345));
    }

    @Test
    public void datesCompareAndFormat() {
        // Fixing the default zone to UTC makes the epoch-based outputs below independent of the
        // machine that runs the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertTrue(DateUtils.isBefore("2024-01-01", "2024-01-02"));
        // isBefore is strict, so equal dates give false. Text that does not parse also gives false
        // instead of throwing.
        assertFalse(DateUtils.isBefore("2024-01-02", "2024-01-02"));
        assertFalse(DateUtils.isBefore("bad", "2024-01-02"));
        // 86400 seconds is exactly one day after the epoch. 3660 seconds is one hour and one
        // minute, shown as hours:minutes.
        assertEquals("1970-01-02", DateUtils.formatUnixSeconds("86400"));
        assertEquals("01:01", DateUtils.formatUnixTime("3660"));
    }

    @Test
    public void inputFilterStripsChineseAndGatesTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        Button submit = new Button(app);
        EditText name = new EditText(app);
        EditText other = new EditText(app);
        // Only the name field gets the watcher, so the button state is recomputed only when that
        // field changes.
        name.addTextChangedListener(new InputFilterWatcher(submit, name, other));
        name.setText(" ab中文 c ");
        // Leading, inner and trailing spaces and the Chinese characters are all removed, leaving
        // abc.
        assertEquals("abc", name.getText().toString());
        // The other field is still empty, so the button stays disabled.
        assertFalse(submit.isEnabled());
        other.setText("x");
        // The other field is filled first because it has no watcher. Setting the name afterwards
        // is what re-checks both fields and enables the button.
        name.setText("abc");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void spaceEditTextGroupsDigitsByFour() {
        SpaceEditText card = new SpaceEditText(RuntimeEnvironment.getApplication());
        card.setText("12345678");
        // Digits are grouped in fours with a single space between groups, and no trailing space
        // follows a short last group.
        assertEquals("1234 5678", card.getText().toString());
        card.setText("12345");
        assertEquals("1234 5", card.getText().toString());
    }

    @Test
    public void addressDataLoadsProvincesAndCitiesFromAssets() {
        AddressDataLoader loader = AddressDataLoader.getInstance();
        // The loader is a singleton, so the data loaded here stays in it for any later use in the
        // same process.
        loader.loadData(RuntimeEnvironment.getApplication());
        assertTrue(loader.provinceNames.length > 0);
        // After loading, the selection defaults to the first province and to the first city listed
        // under it.
        assertEquals(loader.provinceNames[0], loader.selectedProvince);
        assertEquals(loader.cityNamesByProvince.get(loader.selectedProvince)[0], loader.selectedCity);
    }

    @Test
    public void minuteHourLoaderBuildsPointsLabelsAndAverages() {
        // An empty but non-null product list is placed in the shared state before loading.
        AppState.productList = new Gson().fromJson("{products:[]}", ETListResultEntity.class);
        // Of the four rows only the first two yield points. The third lacks a price, the fourth
        // has non-numeric fields, and the extra field in the second row is ignored.
        TimelineBean timeline = new Gson().fromJson(
                "{id:'9',arraydata:[['09:00','104'],['09:01','109','x'],['09:02'],['a','b','c','d']]}", TimelineBean.class);
        MinuteHourLoader loader = new MinuteHourLoader();
        // The last argument is the base price, so the first point's percent is (104 - 100) / 100 =
        // 0.04.
        loader.load(timeline, "XAG1", "100");
        List<MinuteHourBean> points = loader.getHourBeans();
        assertEquals(2, points.size());
        assertEquals(0.04, points.get(0).percent, 1e-9);
        // For XAG1 the average of 104 and 109 comes out as 106, while for HG_NI below it is the
        // exact 106.5. The product code therefore decides how the average is rounded.
        assertEquals(106, points.get(1).average, 1e-9);
        // Three time labels are expected even though only two points are built.
        assertEquals(3, loader.getTimeLabels().size());
        loader.load(timeline, "HG_NI", "100");
        assertEquals(106.5, loader.getHourBeans().get(1).average, 1e-9);
        // Loading null must clear the points of the previous load rather than keep them.
        loader.load(null, "XAG1", "100");
        assertTrue(loader.getHourBeans().isEmpty());
    }

    @Test
    public void couponHintShowsOnlyForMatchingCoupons() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout hint = new LinearLayout(app);
        // The hint reads the coupon list from the static user data. Null means no coupons, so the
        // hint is hidden.
        UserSession.UserData.couponList = null;
        CouponHintUtils.updateCouponVisibility(app, "9", hint, new ImageView(app), new ImageView(app));
        assertEquals(View.GONE, hint.getVisibility());
        // With one coupon of amount 800, the hint for product 9 becomes visible.
        UserSession.UserData.couponList = new Gson().fromJson("[{amount:800}]", new TypeToken<List<CouponEntity>>() {}.getType());
        CouponHintUtils.updateCouponVisibility(app, "9", hint, new ImageView(app), new ImageView(app));
        assertEquals(View.VISIBLE, hint.getVisibility());
        // An amount of 300 hides the hint again, so the coupon's amount decides, not merely
        // whether a coupon exists.
        UserSession.UserData.couponList = new Gson().fromJson("[{amount:300}]", new TypeToken<List<CouponEntity>>() {}.getType());
        CouponHintUtils.updateCouponVisibility(app, "9", hint, new ImageView(app), new ImageView(app));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
