/*
 * Tests the validation rules and edge cases behind the user-centre screens, each one against the
 * server set up by setUp with a member already signed in. Screens are built directly with
 * Robolectric rather than reached from the me tab, so each test starts at the rule it checks. It
 * reuses rows and fragment from UserCentreJobsTest and reads results from toasts, started intents
 * and view state.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.layout;
import static com.ralbetor.taojin.TestSupport.paidRecharge;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.type;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static com.ralbetor.taojin.UserCentreJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.AddWithdrawAccountActivity;
import com.ralbetor.taojin.ui.activity.WithdrawActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.usercenter.InactivatedVouchersFragment;
import com.ralbetor.taojin.ui.usercenter.ModifyUserNameActivity;
import com.ralbetor.taojin.ui.usercenter.ProfitLossActivity;
import com.ralbetor.taojin.ui.usercenter.UnusedVouchersFragment;
import com.ralbetor.taojin.ui.usercenter.VouchersActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the user-centre jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Signing in here means every rule below is checked for a signed-in member.
        TestSupport.signIn();
    }

    @Test
    public void nicknameLongerThanSixOrReservedIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyUserNameActivity.class);
        intent.putExtra("username", UserSession.UserData.nickname);
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.modify_nickname);
        // An empty field turns save off.
        type(activity, R.id.username, "");
        assertFalse(save.isEnabled());
        // Seven characters exceed the limit of six and are refused with a toast.
        type(activity, R.id.username, "abcdefg");
        click(save);
        waitForToast("昵称最多为6位！");
        // A taken or reserved name gets the same refusal.
        type(activity, R.id.username, "星河小王");
        click(save);
        waitForToast("昵称被占用或者非法");
        type(activity, R.id.username, "管理员");
        click(save);
        waitForToast("昵称被占用或者非法");
        // Refusals keep the screen open.
        assertFalse(activity.isFinishing());
        // Six characters (spaces around them trimmed) are accepted.
        type(activity, R.id.username, " 六个字的昵称 ");
        click(save);
        waitForToast("修改成功");
        // The surrounding spaces are trimmed before saving.
        assertEquals("六个字的昵称", UserSession.UserData.nickname);
    }

    @Test
    public void withdrawAccountFieldsAreCheckedInOrder() {
        AddWithdrawAccountActivity add = Robolectric.buildActivity(AddWithdrawAccountActivity.class).setup().get();
        ViewGroup channels = add.findViewById(R.id.lin_channel);
        waitFor(() -> channels.getChildCount() == 3);
        View done = add.findViewById(R.id.txt_complete);
        type(add, R.id.et_name, "张三");
        // A name alone is not enough; complete stays off until the account has text.
        assertFalse(done.isEnabled());
        // Chinese characters and spaces never stay in the account field.
        type(add, R.id.et_bank_account, "6222中文0212");
        // Spaces are removed before comparing, so only the dropped Chinese characters are checked.
        assertEquals("62220212", ((EditText) add.findViewById(R.id.et_bank_account)).getText().toString().replace(" ", ""));
        assertTrue(done.isEnabled());
        type(add, R.id.et_bank_account, "");
        assertFalse(done.isEnabled());
        // The account is checked first: with a name but no account, the account toast shows.
        click(done);
        waitForToast("请输入账号");
        type(add, R.id.et_bank_account, "62220212");
        // A name of one space counts as empty.
        type(add, R.id.et_name, " ");
        click(done);
        waitForToast("请输入姓名");
        // The same account twice is refused by the server.
        type(add, R.id.et_name, "张三");
        click(done);
        waitForToast("添加成功");
        // A new add screen with the same account is refused by the server and stays open.
        AddWithdrawAccountActivity again = Robolectric.buildActivity(AddWithdrawAccountActivity.class).setup().get();
        type(again, R.id.et_name, "张三");
        type(again, R.id.et_bank_account, "62220212");
        click(again.findViewById(R.id.txt_complete));
        waitForToast("该账号已添加");
        assertFalse(again.isFinishing());
    }

    @Test
    public void voucherTapIsIgnoredUntilTheProductListIsLoaded() {
        // With no product list, a voucher tap has nothing to match against.
        AppState.productList = null;
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        RecyclerView list = UserCentreJobsTest.fragment(vouchers, UnusedVouchersFragment.class).getView().findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
        click(list.getChildAt(0));
        layout();
        // Nothing is started and the voucher screen stays open.
        assertNull(started(ProductDetailActivity_K.class));
        assertFalse(vouchers.isFinishing());
    }

    @Test
    public void newUserVoucherButtonsOpenTheirLinkOnlyWhileOpen() {
        // Set before the screen is built, so the screen adds the new-user tab.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "show_inactivatedvouchers", true);
        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        RecyclerView list = UserCentreJobsTest.fragment(vouchers, InactivatedVouchersFragment.class).getView().findViewById(R.id.recycleView);
        // Three benefit rows are expected.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout();
        // Register benefit: done (3), no link; first trade: open (2), its link is the trade tab.
        click(list.getChildAt(0).findViewById(R.id.txt_doing));
        click(list.getChildAt(1).findViewById(R.id.txt_doing));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", 0));
        // Only one activity was started across both taps.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fundRecordsLoadMoreAtTheEndAndRefreshFromTheFirstPage() throws Exception {
        // Thirty-one recharges of 10 to 40 yuan give one record more than a first page holds.
        for (int i = 0; i < 31; i++) paidRecharge(10 + i);
        ProfitLossActivity activity = Robolectric.buildActivity(ProfitLossActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.pullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // The first page holds 30 records.
        waitFor(() -> rows(list) == 30);
        layout();
        // Showing the last row asks for the next page.
        list.setSelection(30);
        layout();
        waitFor(() -> rows(list) == 31);
        // Pulling down at the top restarts at the first page.
        while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
            list.scrollListBy(-list.getHeight());
            layout();
        }
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to 800 at one timestamp pulls the list down past its top.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        // The refresh reloads only the first page, so the count returns to 31 minus one, that is
        // 30.
        waitFor(() -> rows(list) == 30);
    }

    @Test
    public void withdrawalWantsAnAccountAndShowsTheServersRefusal() throws Exception {
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitFor(() -> withdraw.findViewById(R.id.lin_nobink_bankcard).getVisibility() == View.VISIBLE);
        // With no account, the withdrawal is refused before anything else is checked.
        click(withdraw.findViewById(R.id.to_recharge_btn));
        waitForToast("请先添加提现账号");
        api().addFundWithdraw(enc("real_name", "张三", "account", "6222021234567890", "channel", "ebank")).blockingFirst();
        // A new screen is built, and it shows the account the api has just added.
        withdraw.finish();
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitFor(() -> w.findViewById(R.id.rel_haved_bankcard).getVisibility() == View.VISIBLE);
        type(w, R.id.et_pwd, TestSupport.PASSWORD);
        type(w, R.id.et_verify, "000000");
        // 9.99 is below the 10.00 minimum, and this refusal is what the toast shows.
        type(w, R.id.et_money, "9.99");
        click(w.findViewById(R.id.to_recharge_btn));
        waitForToast("单笔提现不能低于10.00元");
        // The refusal keeps the screen open.
        assertFalse(w.isFinishing());
    }
}
