/*
 * Robolectric tests that drive the register and login screens by typing text and clicking, then
 * check toasts, enabled states, the session kept in UserSession.UserData and the values saved
 * through PreferenceUtils. Steps that wait on a server reply use waitFor or waitForToast before
 * asserting. Purely local checks, such as form validation, read TestSupport.toast() directly
 * because their toast is already shown when the click returns.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.type;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.activity.RegisterActivityNew;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account jobs (register, log in, a session that ends) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every account step below has the TestSupport server available.
        TestSupport.server();
    }

    /** Fills the register form: phone, code, password. */
    private static RegisterActivityNew registerForm(String phone, String code, String password) {
        // setup() takes the activity through its full lifecycle, so the field listeners are
        // attached before type() fills the fields. The form is returned unsubmitted, so a caller
        // can still change a field or tap a button.
        RegisterActivityNew activity = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
        type(activity, R.id.edit_mobile, phone);
        type(activity, R.id.edit_code, code);
        type(activity, R.id.edit_password, password);
        return activity;
    }

    @Test
    public void registerWithSmsCodeThenLoggedIn() {
        // newPhone supplies the number to register, and smsCode(phone) later reads the code for
        // that same number, so both calls must use this one value.
        String phone = TestSupport.newPhone();
        RegisterActivityNew activity = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
        TextView sendCode = activity.findViewById(R.id.test_sendVoice);
        type(activity, R.id.edit_mobile, phone);
        click(sendCode);
        // The send-code request goes to the server, so the test waits for its toast instead of
        // reading it at once.
        waitForToast("发送成功");
        // The resend countdown: 59s after a second, enabled again after a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", sendCode.getText().toString());
        assertFalse(sendCode.isEnabled());
        // With the idle above, fifty-nine more one-second idles make 1 + 59 = 60 seconds, the
        // point at which the countdown is expected to enable the button again.
        for (int i = 1; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(sendCode.isEnabled());
        assertEquals("重新获取", sendCode.getText().toString());

        // The code must come from smsCode for this phone. A made-up code such as 000000 is
        // refused, as the refusal test further down shows.
        type(activity, R.id.edit_code, TestSupport.smsCode(phone));
        type(activity, R.id.edit_password, TestSupport.PASSWORD);
        click(activity.findViewById(R.id.test_regist));
        // A successful registration finishes the activity, so isFinishing marks completion. The
        // toast is read only after that.
        waitFor(activity::isFinishing);
        assertEquals("注册成功", TestSupport.toast());
        // Registering also logs the member in, filling UserSession.UserData with the phone and the
        // plain password.
        assertTrue(AppUtils.isLogin());
        assertEquals(phone, UserSession.UserData.phone);
        assertEquals(TestSupport.PASSWORD, UserSession.UserData.password);
    }

    @Test
    public void loginSavesTheSession() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("登录成功", TestSupport.toast());
        // Right after a login, the stored token and refresh token are expected to hold the same
        // value.
        assertEquals(UserSession.UserData.token, UserSession.UserData.refreshToken);
        // The account id in memory must match the one saved under the accountId key, and a saved
        // user object must exist.
        assertEquals(UserSession.UserData.accountId, PreferenceUtils.get(app, "accountId", ""));
        assertTrue(PreferenceUtils.getObject(app, "local_user_info") != null);
        // The password is not written to the preferences file.
        assertEquals("", PreferenceUtils.get(app, "user_pwd", ""));
    }

    @Test
    public void sessionReplacedElsewhereReturnsToLogin() throws Exception {
        TestSupport.signIn();
        // The same member logs in again elsewhere: the app's session is unknown to the server now.
        RetrofitManager.getInstance().createApi().login(RequestEncrypter.encrypt(new JSONObject()
                .put("userid", UserSession.UserData.phone).put("password", TestSupport.PASSWORD).toString())).blockingFirst();
        // After the second login, the app still holds the old session, which the server no longer
        // knows.
        Application app = RuntimeEnvironment.getApplication();
        // The main screen's "me" tab asks for the balance: the reply ends the session.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last child of the tab group is taken as the me tab, and its child at index 3 is
        // clicked. Reordering that layout breaks this lookup.
        ViewGroup tabGroup = main.findViewById(R.id.main_tabgroup);
        ((ViewGroup) tabGroup.getChildAt(tabGroup.getChildCount() - 1)).getChildAt(3).performClick();
        // isLogin turning false shows that the balance reply has been handled and the session
        // cleared.
        waitFor(() -> !AppUtils.isLogin());
        // Drains every activity start recorded on the application, because the login screen need
        // not be the first one started.
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(intent.getComponent()));
        }
        // The list of starts is passed as the failure message, so a failure shows what was started
        // instead.
        assertTrue(started.toString(), started.toString().contains(LoginActivity.class.getName()));
        // Ending the session starts the login screen but does not finish the main screen.
        assertFalse(main.isFinishing());
        // Both the saved user object and the saved token are cleared when the session ends.
        assertNull(PreferenceUtils.getObject(app, "local_user_info"));
        assertEquals("", PreferenceUtils.get(app, "token", ""));
    }

    @Test
    public void registerChecksTheInputsInOrder() {
        String phone = TestSupport.newPhone();
        // Dropping the first digit makes the phone invalid. Each later call corrects the earlier
        // fields, so exactly one rule fails per tap. This proves the order: phone, six-digit code,
        // six-digit password, then the agreement.
        click(registerForm(phone.substring(1), "123456", "123456").findViewById(R.id.test_regist));
        assertEquals("请输入正确格式的手机号码", TestSupport.toast());
        click(registerForm(phone, "12345", "123456").findViewById(R.id.test_regist));
        assertEquals("请输入六位验证码", TestSupport.toast());
        click(registerForm(phone, "123456", "12345").findViewById(R.id.test_regist));
        assertEquals("请输入6位密码", TestSupport.toast());
        // The agreement box is unchecked only in this last form, so it is reached only after all
        // three fields pass.
        RegisterActivityNew activity = registerForm(phone, "123456", "123456");
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(false);
        click(activity.findViewById(R.id.test_regist));
        assertEquals("您未勾选相关协议", TestSupport.toast());
    }

    @Test
    public void registerButtonsFollowTheFields() {
        // The seven-digit phone keeps send-code disabled. Eleven digits enable it even though that
        // number is then refused on tap, so the button's enabled state follows the length only.
        RegisterActivityNew activity = registerForm("1390000", "", "");
        TextView sendCode = activity.findViewById(R.id.test_sendVoice);
        assertFalse(sendCode.isEnabled());
        assertFalse(activity.findViewById(R.id.test_regist).isEnabled());
        type(activity, R.id.edit_mobile, "12345678901");
        assertTrue(sendCode.isEnabled());
        click(sendCode);
        assertEquals(activity.getString(R.string.txt_phone_error), TestSupport.toast());
        // Spaces and CJK are stripped; the register button waits for all three fields.
        type(activity, R.id.edit_code, "12 34 56");
        assertEquals("123456", ((EditText) activity.findViewById(R.id.edit_code)).getText().toString());
        // Typing CJK alone leaves an empty password after stripping, so the register button stays
        // disabled until six digits are typed.
        type(activity, R.id.edit_password, "密码");
        assertFalse(activity.findViewById(R.id.test_regist).isEnabled());
        type(activity, R.id.edit_password, "123456");
        assertTrue(activity.findViewById(R.id.test_regist).isEnabled());
    }

    @Test
    public void registerShowsTheServersRefusalAndKnownPhonesGetNoCode() throws Exception {
        // The server refuses 000000 for this new phone. The toast appears, no login happens and
        // the screen stays open for another try.
        RegisterActivityNew activity = registerForm(TestSupport.newPhone(), "000000", TestSupport.PASSWORD);
        click(activity.findViewById(R.id.test_regist));
        waitForToast("验证码错误");
        assertFalse(AppUtils.isLogin());
        assertFalse(activity.isFinishing());

        // The signed-in member's phone is already registered, so asking for a code is refused with
        // the toast instead of a code being sent.
        TestSupport.signIn();
        click(registerForm(UserSession.UserData.phone, "", "").findViewById(R.id.test_sendVoice));
        waitForToast("此账号已经注册");
    }

    @Test
    public void loginRefusesWrongPasswordAndBadPhone() throws Exception {
        // signIn only provides a member with a known phone. Clearing the session makes the login
        // screen start logged out.
        TestSupport.signIn();
        String phone = UserSession.UserData.phone;
        UserSession.UserData.clearUserInfo();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.edit_mobile, phone);
        // 654321 is expected to differ from TestSupport.PASSWORD, which yields the wrong-password
        // reply and no session.
        type(activity, R.id.edit_password, "654321");
        click(activity.findViewById(R.id.tv_login));
        waitForToast("密码错误");
        assertFalse(AppUtils.isLogin());
        // The password field keeps its text and only the phone is broken. The format check runs
        // before any request, so its toast is read without waiting.
        type(activity, R.id.edit_mobile, phone.substring(1));
        click(activity.findViewById(R.id.tv_login));
        assertEquals("请输入正确格式的手机号码", TestSupport.toast());
        // The register link starts RegisterActivityNew and finishes the login screen.
        click(activity.findViewById(R.id.tv_register));
        assertEquals(RegisterActivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
