/*
 * Drives the user-centre screens under Robolectric, reaching each one the way a member would,
 * mostly from the me tab that meTab builds, against the server that setUp starts before every
 * test. Most tests first call TestSupport.signIn, which fills the static UserSession.UserData that
 * the helpers and assertions read (phone, nickname, accountId, balance). Assertions check both
 * what a screen shows and what the server recorded, by calling api() directly and by reading the
 * intents the app starts. Answers arrive asynchronously, so state is checked through waitFor and
 * waitForToast rather than asserted straight after a tap.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.layout;
import static com.ralbetor.taojin.TestSupport.open;
import static com.ralbetor.taojin.TestSupport.paidRecharge;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.type;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.AddWithdrawAccountActivity;
import com.ralbetor.taojin.ui.activity.CertifiedActivity;
import com.ralbetor.taojin.ui.activity.CertifiedSuccessActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.RechargeActivity;
import com.ralbetor.taojin.ui.activity.SettingActivity;
import com.ralbetor.taojin.ui.activity.VouchersRuleActivity;
import com.ralbetor.taojin.ui.activity.WebActivity;
import com.ralbetor.taojin.ui.activity.WithdrawActivity;
import com.ralbetor.taojin.ui.kline.ProductDetailActivity_K;
import com.ralbetor.taojin.ui.usercenter.ModifyUserNameActivity;
import com.ralbetor.taojin.ui.usercenter.ProfitLossActivity;
import com.ralbetor.taojin.ui.usercenter.UnusedVouchersFragment;
import com.ralbetor.taojin.ui.usercenter.UserMeFragment;
import com.ralbetor.taojin.ui.usercenter.VouchersActivity;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The user-centre jobs (J31-J38), each from its entry, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state TestSupport.server sets up;
        // signing in is left to each test because meTabLoggedOutShowsTheLoginBlock needs no
        // member.
        TestSupport.server();
    }

    /** The member's balance on the server, in cents. */
    static int balance() {
        // blockingFirst holds the test thread until the balance request answers, so the value
        // comes from the server and not from anything a screen shows; in cents, so a paid 100 yuan
        // recharge reads 10000.
        return api().getBalance().blockingFirst().getBalance();
    }

    /** A fresh SMS code for the member's phone (after the one registration used). */
    static String newSmsCode(String old) {
        // Polls until the code stored for the phone differs from old, so a code sent earlier, such
        // as the registration one, is never returned as the new one.
        waitFor(() -> !TestSupport.smsCode(UserSession.UserData.phone).equals(old));
        // Read again after the wait because the lambda only yields a boolean, not the code it saw.
        return TestSupport.smsCode(UserSession.UserData.phone);
    }

    /** The address of the next page opened in the app's web screen. */
    static String webPage() {
        // The web screen gets its page through the "url" extra of the intent started for
        // WebActivity; if no such intent was started, the call on null throws and the test fails.
        return started(WebActivity.class).getStringExtra("url");
    }

    /** The records a fund list shows (its first row is the pull-to-refresh header). */
    static int rows(ListView list) {
        // The pull-to-refresh list adds header views that the adapter counts, so they are
        // subtracted: with one header and one record getCount is 2 and rows returns 1; before the
        // first load there is no adapter, which counts as 0 so waitFor can poll from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The me tab, as the main screen shows it after tapping its fourth tab. */
    static View meTab() {
        // setup takes the activity through create, start and resume, so its fragments exist before
        // the tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap goes to the view that holds the iv_mys icon, not the icon itself; that is how
        // the fourth tab is selected here.
        click((View) main.findViewById(R.id.iv_mys).getParent());
        // UserMeFragment sits one level down, inside a top-level fragment's child manager, so only
        // that depth is searched.
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof UserMeFragment) return f.getView();
            }
        }
        // Reached when no nested fragment is a UserMeFragment, for instance when the tab tap did
        // not attach it.
        throw new AssertionError("no me tab");
    }

    // J31
    @Test
    public void meTabShowsTheAccountSummary() throws Exception {
        TestSupport.signIn();
        View me = meTab();
        // The voucher count and the points line come from separate asynchronous answers, so both
        // are awaited together before anything is asserted.
        waitFor(() -> "x2".equals(text(me, R.id.vouchers_num)) && text(me, R.id.tv_credit).equals("积分   0"));
        // A new member has a balance of 0, shown with two decimals.
        assertEquals("0.00", text(me, R.id.txt_Available_Balance));
        // The manifest's version (41, "3.4.3") is older than the server's 45: the update dot is on.
        assertEquals("3.4.3", text(me, R.id.tv_version_name));
        // The red dot is set only after the version check answers, so it is awaited rather than
        // asserted at once.
        waitFor(() -> me.findViewById(R.id.image_check_version_red).getVisibility() == View.VISIBLE);
        waitFor(() -> me.findViewById(R.id.img_activity).getVisibility() == View.VISIBLE);
        // Not certified: the server refuses findAuthMember, so no status is kept.
        assertEquals("", PreferenceUtils.get(me.getContext(), "verStatus", ""));
    }

    @Test
    public void meTabLoggedOutShowsTheLoginBlock() {
        View me = meTab();
        // Logged out, the balance shows a row of dashes instead of a number.
        assertEquals(" - - - - - -", text(me, R.id.txt_Available_Balance));
        assertEquals(View.VISIBLE, me.findViewById(R.id.unlogin_layout).getVisibility());
        // Both the login block and the assets row send a member who is not signed in to
        // LoginActivity.
        click(me.findViewById(R.id.unlogin_layout));
        assertTrue(started(LoginActivity.class) != null);
        click(me.findViewById(R.id.ll_assets));
        assertTrue(started(LoginActivity.class) != null);
    }

    // J32
    @Test
    public void dailySignInAddsPointsOncePerDay() throws Exception {
        TestSupport.signIn();
        View me = meTab();
        waitFor(() -> text(me, R.id.tv_credit).equals("积分   0"));
        click(me.findViewById(R.id.img_sign));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_sign));
        // One sign-in adds 5 points, taking the points line from 0 to 5.
        waitFor(() -> text(me, R.id.tv_credit).equals("积分   5"));
        click(me.findViewById(R.id.img_sign));
        Dialog again = ShadowDialog.getLatestDialog();
        // In the reopened dialog the first day is disabled, since it is already taken, while the
        // second day stays enabled.
        waitFor(() -> !again.findViewById(R.id.img_one).isEnabled());
        assertTrue(again.findViewById(R.id.img_two).isEnabled());
        click(again.findViewById(R.id.tv_sign));
        // A second sign-in on the same day is refused with a toast and adds no points.
        waitForToast("今天已经签到过了");
    }

    // J33: settings (entry to the nickname screen) and logging out
    @Test
    public void settingsOpenTheNicknameScreenAndLogOut() throws Exception {
        TestSupport.signIn();
        // Captured after signIn and before the screens change, as the value every later screen
        // should show.
        String nickname = UserSession.UserData.nickname;
        View me = meTab();
        // Settings are opened only once AppState reports the configuration as loaded.
        waitFor(() -> AppState.configLoaded);
        click(me.findViewById(R.id.image_setting));
        SettingActivity settings = open(SettingActivity.class, started(SettingActivity.class));
        assertEquals(nickname, text(settings.getWindow().getDecorView(), R.id.tv_nickname));
        click(settings.findViewById(R.id.ll_nickname));
        // The nickname screen receives the current nickname through the "username" extra, the same
        // extra changeTheNickname supplies by hand.
        assertEquals(nickname, started(ModifyUserNameActivity.class).getStringExtra("username"));
        click(settings.findViewById(R.id.tv_logout));
        // Logging out clears the login state and the stored local_user_info, and finishes the
        // settings screen.
        assertFalse(AppUtils.isLogin());
        assertNull(PreferenceUtils.getObject(settings, "local_user_info"));
        assertTrue(settings.isFinishing());
    }

    // J33: certification
    @Test
    public void certifyIdentity() throws Exception {
        TestSupport.signIn();
        View me = meTab();
        click(me.findViewById(R.id.tv_identity));
        CertifiedActivity form = open(CertifiedActivity.class, started(CertifiedActivity.class));
        type(form, R.id.et_real_name, "张三");
        // This number fails the ID-card check, so a toast shows and the form stays; the next one,
        // ending in a lower-case x, passes.
        type(form, R.id.et_id_card, "110101199003070000");
        click(form.findViewById(R.id.tv_submit));
        waitForToast("身份证号码不正确");
        type(form, R.id.et_id_card, "11010519491231002x");
        click(form.findViewById(R.id.tv_submit));
        waitFor(form::isFinishing);
        // A certified member stores verStatus "0", unlike the empty value kept in
        // meTabShowsTheAccountSummary.
        assertEquals("0", PreferenceUtils.get(form, "verStatus", ""));
        CertifiedSuccessActivity done = open(CertifiedSuccessActivity.class, started(CertifiedSuccessActivity.class));
        // The success screen masks the number, keeping the first three and last four characters
        // and showing the x in upper case.
        waitFor(() -> text(done.getWindow().getDecorView(), R.id.tv_id_card).equals("身份证号：110***********002X"));
        click(me.findViewById(R.id.tv_identity));
        // Once certified, the same entry opens the success screen instead of the form.
        assertTrue(started(CertifiedSuccessActivity.class) != null);
    }

    // J33: recharge; the payment stand-in answers unpaid, so the balance stays
    @Test
    public void rechargeLeftUnpaidKeepsTheBalance() throws Exception {
        TestSupport.signIn();
        View me = meTab();
        click(me.findViewById(R.id.img_recharge));
        Intent intent = started(RechargeActivity.class);
        // The "to_recharge" extra tells the recharge screen it was opened from the me tab.
        assertEquals("from_myself", intent.getStringExtra("to_recharge"));
        RechargeActivity recharge = open(RechargeActivity.class, intent);
        ViewGroup amounts = recharge.findViewById(R.id.lin_amounts);
        ViewGroup channels = recharge.findViewById(R.id.lin_channel);
        // Both channels and the amount tiles come from the server, so the test waits until there
        // are two channels and the third tile carries its label.
        waitFor(() -> channels.getChildCount() == 2 && ((TextView) amounts.getChildAt(2)).getText().toString().equals("100元\n活动"));
        click(channels.getChildAt(1));
        // The second channel is under maintenance, and tapping it only shows a toast.
        waitForToast("微信支付维护中");
        click(amounts.getChildAt(2));
        // Tapping the 100 yuan tile fills the amount field with "100".
        assertEquals("100", ((EditText) recharge.findViewById(R.id.et_amount)).getText().toString());
        click(recharge.findViewById(R.id.tv_recharge));
        // An unfinished payment leaves the screen open and the balance at 0.
        waitForToast("支付未完成");
        assertFalse(recharge.isFinishing());
        assertEquals(0, balance());
        type(recharge, R.id.et_amount, "5");
        click(recharge.findViewById(R.id.tv_recharge));
        // 5 yuan is below the 10 to 50000 yuan range, so it is refused.
        waitForToast("充值金额需在10到50000元之间");
        // Paid only when the payment host says so (the test's own notice).
        paidRecharge(100);
        // 100 yuan paid is 10000 cents.
        assertEquals(10000, balance());
    }

    // J33: the other entries
    @Test
    public void otherEntriesOpenTheirPages() throws Exception {
        TestSupport.signIn();
        // The account id is appended as memberId to the invite and activity page addresses.
        String id = UserSession.UserData.accountId;
        View me = meTab();
        click(me.findViewById(R.id.layout_invite_friends));
        assertEquals("http://h5.example/hltjmobile/source/html/activity/inviteFriend.html?memberId=" + id, webPage());
        click(me.findViewById(R.id.tv_shopping));
        // Only the prefix is compared, because the params value is not fixed by the test.
        assertTrue(webPage().startsWith("http://h5.example/hltjmobile/ionic1.0/html/integralmall/integIndexPro.html?params="));
        // The activity icon shows only after its data has loaded, so it is awaited before the tap.
        waitFor(() -> me.findViewById(R.id.img_activity).getVisibility() == View.VISIBLE);
        click(me.findViewById(R.id.img_activity));
        assertEquals("http://h5.example/activity/me.html?memberId=" + id, webPage());
        click(me.findViewById(R.id.me_user_icon));
        // Read from the application's started-activity queue by class name, since the full-screen
        // viewer's class is not referenced here; it gets one image URL, the avatar.
        Intent avatar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(avatar.getComponent().getClassName().endsWith(".FullScreenDisplayActivity"));
        assertEquals(1, avatar.getStringArrayListExtra("image_urls").size());
        // No assertion follows; the test only requires that the tap does not throw.
        click(me.findViewById(R.id.ly_online_service));
        click(me.findViewById(R.id.ly_check_version));
        // The latest dialog may not be the update prompt yet, so the wait lasts until it holds
        // btn_update.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update.getWindow().getDecorView(), R.id.tv_prompt_message).contains("优化行情图表"));
        click(update.findViewById(R.id.btn_update));
        // Tapping update dismisses the prompt.
        assertFalse(update.isShowing());
    }

    // J34
    @Test
    public void vouchersByStateAndTapToProduct() throws Exception {
        TestSupport.signIn();
        // The voucher tap needs the product list in AppState;
        // voucherTapIsIgnoredUntilTheProductListIsLoaded shows that with null the tap does
        // nothing.
        AppState.productList = api().getEtList().blockingFirst();
        View me = meTab();
        // A new member still has novice benefits: the me tab learns it, and the screen adds the 新人券 tab first.
        waitFor(() -> PreferenceUtils.getBoolean(me.getContext(), "show_inactivatedvouchers", false));
        click(me.findViewById(R.id.ll_Vouchers));
        VouchersActivity vouchers = open(VouchersActivity.class, started(VouchersActivity.class));
        ViewPager pager = vouchers.findViewById(R.id.content_vp);
        assertEquals("新人券", pager.getAdapter().getPageTitle(0).toString());
        // Found among the activity's top-level fragments by fragment().
        View unused = fragment(vouchers, UnusedVouchersFragment.class).getView();
        RecyclerView list = unused.findViewById(R.id.recycleView);
        // A new member has two unused vouchers.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
        // Only the five-character "valid until" prefix is compared; the date after it comes from
        // the server.
        assertEquals("有效期至：", text(list.getChildAt(0), R.id.tv_vouchers_end_time).substring(0, 5));
        // Used (page 2) and expired (page 3): an empty first page shows the empty view.
        pager.setCurrentItem(3);
        layout();
        for (int page = 2; page <= 3; page++) {
            View v = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
            waitFor(() -> v.findViewById(R.id.empty_root).getVisibility() == View.VISIBLE);
        }
        // The voucher rules open from the right-hand text of the title bar.
        click(((TitleBar) vouchers.findViewById(R.id.ly_title_bar)).getRightTextView());
        VouchersRuleActivity rules = open(VouchersRuleActivity.class, started(VouchersRuleActivity.class));
        ViewGroup ruleList = rules.findViewById(R.id.lin_rules);
        waitFor(() -> ruleList.getChildCount() == 2);
        // Rules come from the server; the first one is the 8 yuan rule used by the tap below.
        assertEquals("8元交易券：可用于白银", ((TextView) ruleList.getChildAt(0)).getText().toString());
        // An 8 yuan coupon opens the product of the 8 yuan rule, and the voucher screen closes.
        click(list.getChildAt(0));
        assertEquals("9", started(ProductDetailActivity_K.class).getStringExtra("product_id"));
        waitFor(vouchers::isFinishing);
    }

    /**
     * Searches only the activity's top-level fragments and fails with the class name when none is
     * an instance of cls.
     */
    static Fragment fragment(VouchersActivity activity, Class<?> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    // J35
    @Test
    public void profitLossRecordsInTwoTabs() throws Exception {
        TestSupport.signIn();
        // One 100 yuan recharge gives exactly one income record.
        paidRecharge(100);
        View me = meTab();
        click(me.findViewById(R.id.ll_assets));
        ProfitLossActivity activity = open(ProfitLossActivity.class, started(ProfitLossActivity.class));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View income = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ListView list = ((PullToRefreshListView) income.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Waits for one record; child 0 of the list is the header, so that record is child 1.
        waitFor(() -> rows(list) == 1);
        layout();
        assertEquals("100.00", text(list.getChildAt(1), R.id.tv_fund_amount));
        pager.setCurrentItem(1);
        layout();
        View out = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // The outgoing tab has no records, so it shows its empty text.
        waitFor(() -> text(out, R.id.home_bottom_empty_tv).equals("暂时还没有记录哦~~"));
    }

    // J36
    @Test
    public void changeTheNickname() throws Exception {
        TestSupport.signIn();
        // Opens the nickname screen directly, with the same extra that settings supplies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyUserNameActivity.class);
        intent.putExtra("username", UserSession.UserData.nickname);
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.modify_nickname);
        // Save is enabled because the field starts with the current nickname.
        assertTrue(save.isEnabled());
        type(activity, R.id.username, "新昵称");
        click(save);
        waitForToast("修改成功");
        assertTrue(activity.isFinishing());
        // Saving updates both the session in memory and the stored local_user_info.
        assertEquals("新昵称", UserSession.UserData.nickname);
        assertEquals("新昵称", ((LocalUserInfo) PreferenceUtils.getObject(activity, "local_user_info")).getNickname());
    }

    // J37
    @Test
    public void addAWithdrawAccountFromTheWithdrawScreen() throws Exception {
        TestSupport.signIn();
        // The controller is kept so the activity can be paused and resumed after the account is
        // added.
        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        WithdrawActivity withdraw = controller.get();
        // With no account on the server, the no-card block shows.
        waitFor(() -> withdraw.findViewById(R.id.lin_nobink_bankcard).getVisibility() == View.VISIBLE);
        click(withdraw.findViewById(R.id.tv_add_account));
        AddWithdrawAccountActivity add = open(AddWithdrawAccountActivity.class, started(AddWithdrawAccountActivity.class));
        ViewGroup channels = add.findViewById(R.id.lin_channel);
        // The add screen loads three channels from the server before input begins.
        waitFor(() -> channels.getChildCount() == 3);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_bank_account, "6222021234567890");
        // Complete turns on once both name and account are filled.
        assertTrue(add.findViewById(R.id.txt_complete).isEnabled());
        click(add.findViewById(R.id.txt_complete));
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // Pausing and resuming makes the withdraw screen show the new account, as the next wait
        // confirms.
        controller.pause().resume();
        waitFor(() -> withdraw.findViewById(R.id.rel_haved_bankcard).getVisibility() == View.VISIBLE);
        // The account shows as the name and the last four digits, 7890.
        assertEquals("张三  尾号7890", text(withdraw.getWindow().getDecorView(), R.id.txt_bankcard_num));
    }

    // J38
    @Test
    public void withdrawTakesTheMoneyOffTheBalance() throws Exception {
        TestSupport.signIn();
        // The registration code is kept so newSmsCode can wait for a different one.
        String registrationCode = TestSupport.smsCode(UserSession.UserData.phone);
        paidRecharge(100);
        // The account is added through the api, skipping the add screen that J37 covers.
        api().addFundWithdraw(enc("real_name", "张三", "account", "6222021234567890", "channel", "ebank")).blockingFirst();
        View me = meTab();
        click(me.findViewById(R.id.img_withdraw));
        WithdrawActivity withdraw = open(WithdrawActivity.class, started(WithdrawActivity.class));
        View root = withdraw.getWindow().getDecorView();
        // All three lines fill from separate answers: 100.00 to withdraw, a 10.00 minimum and a
        // 2.00 fee per withdrawal.
        waitFor(() -> text(root, R.id.tv_surplus_money).equals("可提现金额：100.00元")
                && text(root, R.id.txt_Fee_description).equals("单笔提现最低10.00元，每笔收取手续费2.00元，1-3个工作日到账")
                && text(root, R.id.txt_bankcard_num).equals("张三  尾号7890"));
        type(withdraw, R.id.et_money, "50");
        type(withdraw, R.id.et_pwd, TestSupport.PASSWORD);
        click(withdraw.findViewById(R.id.test_sendVoice));
        waitForToast("发送成功");
        type(withdraw, R.id.et_verify, newSmsCode(registrationCode));
        click(withdraw.findViewById(R.id.to_recharge_btn));
        // 50 yuan minus the 2 yuan fee means 48.00 arrives.
        waitForToast("提现申请已提交，预计到账48.00元");
        assertTrue(withdraw.isFinishing());
        // The balance falls by exactly 50 yuan, from 10000 to 5000 cents, on the server and in the
        // session alike, so the fee is taken from the 50 and not added to it.
        assertEquals(5000, balance());
        assertEquals(5000, UserSession.UserData.balance);
    }
}
