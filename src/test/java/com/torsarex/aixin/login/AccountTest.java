/*
 * Robolectric tests of the first-run guide, login, registration and password reset. Each test
 * launches LoginActivity through start or launch, then follows each screen the app starts with
 * next(), which finds the recorded intent and builds that activity, since Robolectric only records
 * starts. Accounts, SMS codes and captchas go through TestSupport and the server, and results are
 * checked through toasts, started activities and services, and the user saved in SharedPreUtil.
 * The form checks use screen() to open a registration screen directly and check() to submit one
 * bad field at a time.
 */
package com.torsarex.aixin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.demo.contacts.T9Service;
import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.login.ui.ChooseSchoolActivity;
import com.torsarex.aixin.login.ui.LoginActivity;
import com.torsarex.aixin.login.ui.OverRegisterActivity;
import com.torsarex.aixin.login.ui.ResetPswActivity;
import com.torsarex.aixin.login.ui.SchoolInfoActivity;
import com.torsarex.aixin.login.ui.YearActivity;
import com.torsarex.aixin.zhixin.ui.GuideActivity;
import com.torsarex.aixin.zhixin.ui.ProvinceChooseActivity;
import com.torsarex.base.bean.RegisterBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application whose recorded activity and service starts next() and t9Started read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // No nickname is passed, and the login flows below start from the login screen instead of
        // with a stored user.
        TestSupport.setUp();
    }

    /** Starts LoginActivity as the launcher does and lets its 1 s timer and splash animations run. */
    private LoginActivity start(Intent intent) throws Exception {
        // Built with the given intent and driven to resumed; login_logo's animation shows the
        // splash has begun.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> login.findViewById(R.id.login_logo).getAnimation() != null);
        // Idling the main looper for 5 s lets the 1 s timer and splash animations finish, so the
        // screen the app starts afterwards is recorded before next() looks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return login;
    }

    private LoginActivity launch() throws Exception {
        // The package's launch intent matches what the launcher sends, so the app takes its normal
        // start path.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits until the app starts an activity of this class (passing over others) and sets that screen up. */
    private <T extends Activity> T next(Class<T> cls) throws Exception {
        // A one-element array lets the lambda set the found intent while the variable stays
        // effectively final.
        final Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Each getNextStartedActivity call removes one recorded intent, so intents for other
            // screens are dropped; the loop stops on a match so later intents stay for the next
            // call.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(ListView list, int position) {
        // getView with a null convertView makes a fresh row for the click, so the tap works even
        // when the list has not laid out that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String newAccount() throws Exception {
        // The username parsed from the login reply is the phone that logIn types, as the tests
        // that use it show.
        return JsonUtil.parseLoginJson(RuntimeEnvironment.getApplication(), TestSupport.registerAndLogin("小明")).getUsername();
    }

    private LoginActivity logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_userpwd, pwd);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private void t9Started() throws Exception {
        // Each poll takes one recorded service start, so starts of other services are skipped
        // until T9Service appears.
        TestSupport.waitUntil(() -> {
            Intent s = shadowOf(app).getNextStartedService();
            return s != null && s.getComponent().getClassName().equals(T9Service.class.getName());
        });
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheLoginForm() throws Exception {
        LoginActivity login = launch();
        // The first launch starts the guide, which has 4 pages; entering from the last one
        // finishes it and reveals the login form instead of the splash animation.
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        guide.findViewById(R.id.guide_enter).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(login.findViewById(R.id.login_anim).isShown());
        for (int id : new int[] {R.id.edit_username, R.id.edit_userpwd, R.id.login_btn, R.id.regisetr_btn, R.id.forget_tv}) {
            assertTrue(login.findViewById(id).isShown());
        }
        // A second launch starts no screen at all, so the guide appears only once and the form
        // stays.
        launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginOpensHomeAndTheNextStartSkipsTheForm() throws Exception {
        String phone = newAccount();
        LoginActivity login = logIn(launch(), phone, "123456");
        next(HomeActivity.class);
        assertTrue(login.isFinishing());
        // Logging in saves the user, whose username is the phone typed.
        assertEquals(phone, SharedPreUtil.getInstance().getUser().getUsername());
        t9Started();

        // After TestSupport.reset the next launch still finds the saved login and goes to
        // HomeActivity without the form, and starts T9Service again.
        TestSupport.reset();
        login = launch();
        next(HomeActivity.class);
        assertTrue(login.isFinishing());
        t9Started();
    }

    @Test
    public void registerThroughProvinceSchoolYearThenLogIn() throws Exception {
        launch().findViewById(R.id.regisetr_btn).performClick();
        ProvinceChooseActivity province = next(ProvinceChooseActivity.class);
        final TextView located = (TextView) province.findViewById(R.id.provincechoose_name);
        // Waits until the located province label is on screen before reading it.
        TestSupport.waitUntil(() -> located != null && located.isShown());
        assertEquals("浙江省", located.getText().toString());
        located.performClick();

        ChooseSchoolActivity choose = next(ChooseSchoolActivity.class);
        final ListView schools = (ListView) choose.findViewById(R.id.choose_school);
        TestSupport.waitUntil(() -> schools.getAdapter() != null);
        assertEquals("[杭州电子科技大学, 宁波大学, 浙江大学]", items(schools));
        tap(schools, 0);
        // Tapping a school replaces the list in the same screen with its colleges; the second tap
        // on position 0 moves on to YearActivity.
        TestSupport.waitUntil(() -> items(schools).startsWith("[计算机学院"));
        tap(schools, 0);

        YearActivity year = next(YearActivity.class);
        // Position 3 is tapped; the final assertion expects the saved school year to equal the
        // current calendar year.
        tap((ListView) year.findViewById(R.id.choose_year), 3);
        SchoolInfoActivity info = next(SchoolInfoActivity.class);
        assertEquals("杭州电子科技大学", ((TextView) info.findViewById(R.id.school_name)).getText().toString());
        info.findViewById(R.id.school_info_sure).performClick();

        OverRegisterActivity over = next(OverRegisterActivity.class);
        // A phone with no account yet, so sending the code succeeds.
        String phone = TestSupport.newPhone();
        type(over, R.id.over_phone_num_et, phone);
        over.findViewById(R.id.over_send_security_code).performClick();
        toast("请注意查收验证码");
        // smsCode returns the code the server issued for this phone.
        type(over, R.id.over_security_code_et, TestSupport.smsCode(phone));
        type(over, R.id.over_name_et, "新同学");
        type(over, R.id.over_password_et, "abcdef");
        type(over, R.id.over_sure_password_et, "abcdef");
        over.findViewById(R.id.over_register_btn).performClick();
        toast("注册成功");

        // Registration starts LoginActivity again with the new phone filled in, so the same splash
        // wait as start() is needed before the form is used.
        LoginActivity login = next(LoginActivity.class);
        TestSupport.waitUntil(() -> login.findViewById(R.id.login_logo).getAnimation() != null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(phone, ((EditText) login.findViewById(R.id.edit_username)).getText().toString());
        login.findViewById(R.id.login_btn).performClick();
        next(HomeActivity.class);
        UserBean user = SharedPreUtil.getInstance().getUser();
        assertEquals("新同学", user.getNickname());
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), user.getSchoolyear());
    }

    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        // Joins the adapter items with ", " inside brackets, in the style of List.toString, e.g.
        // "[a, b, c]".
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
        return "[" + s + "]";
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        String phone = newAccount();
        // forget_tv opens ResetPswActivity; the code sent there is read back with smsCode, and the
        // new password then logs in.
        launch().findViewById(R.id.forget_tv).performClick();
        ResetPswActivity reset = next(ResetPswActivity.class);
        type(reset, R.id.over_phone_num_et, phone);
        reset.findViewById(R.id.over_send_security_code).performClick();
        toast("操作成功");
        type(reset, R.id.over_security_code_et, TestSupport.smsCode(phone));
        type(reset, R.id.over_password_et, "87654321");
        type(reset, R.id.over_sure_password_et, "87654321");
        reset.findViewById(R.id.over_register_btn).performClick();
        toast("重置密码成功");
        logIn(next(LoginActivity.class), phone, "87654321");
        next(HomeActivity.class);
        assertTrue(reset.isFinishing());
    }

    private <T extends Activity> T screen(Class<T> cls) {
        // The fixed sid, did and year go in as the "regist" extra, so the form screens open
        // without the province, school and year steps.
        RegisterBean bean = new RegisterBean();
        bean.setSid("1");
        bean.setDid("1");
        bean.setSchoolyear("2014");
        Intent intent = new Intent(app, cls).putExtra("regist", bean);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Fills the form, clicks the button and expects the toast. */
    private void check(Activity a, String phone, String name, String pwd, String sure, String code, String expected)
            throws Exception {
        type(a, R.id.over_phone_num_et, phone);
        if (name != null) type(a, R.id.over_name_et, name);
        type(a, R.id.over_password_et, pwd);
        type(a, R.id.over_sure_password_et, sure);
        type(a, R.id.over_security_code_et, code);
        // Clears earlier toasts so the following toast check sees only what this click produced.
        ShadowToast.reset();
        a.findViewById(R.id.over_register_btn).performClick();
        toast(expected);
    }

    @Test
    public void registrationChecksTheFormAndTheCode() throws Exception {
        OverRegisterActivity over = screen(OverRegisterActivity.class);
        over.findViewById(R.id.over_send_security_code).performClick();
        // Sending a code with an empty phone is refused, and an existing account's phone reports
        // that the user is registered.
        toast("请输入手机号");
        type(over, R.id.over_phone_num_et, newAccount());
        over.findViewById(R.id.over_send_security_code).performClick();
        toast("用户已注册");
        String phone = TestSupport.newPhone();
        check(over, "", "甲", "123456", "123456", "1", "请输入电话号码");
        check(over, phone, "", "123456", "123456", "1", "请输入名字");
        check(over, phone, "甲", "", "", "1", "请输入密码");
        // Five characters fail the length rule, while the 18-character password below passes it
        // and reaches the code check.
        check(over, phone, "甲", "12345", "12345", "1", "密码长度不符合范围");
        check(over, phone, "甲", "123456", "654321", "1", "两次密码输入不一致");
        check(over, phone, "甲", "123456", "123456", "", "请输入短信验证码");
        // Requests a real code for the phone so the wrong-code case below tests a mismatch, not a
        // missing code.
        TestSupport.api("message!sendCaptcha.action", "phone", phone);
        // Picks a code that differs from the real one: "000001" when the real code is "000000",
        // else "000000".
        String wrong = TestSupport.smsCode(phone).equals("000000") ? "000001" : "000000";
        check(over, phone, "甲", "123456789012345678", "123456789012345678", wrong, "注册失败：验证码错误");
        // No failed submit starts a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetChecksTheFormAndTheCode() throws Exception {
        ResetPswActivity reset = screen(ResetPswActivity.class);
        String phone = newAccount();
        // name is null because the reset form has no name field, so check skips it.
        check(reset, "", null, "123456", "123456", "1", "请输入电话号码");
        check(reset, phone, null, "", "", "1", "请输入密码");
        check(reset, phone, null, "123456", "123456", "", "请输入验证码");
        check(reset, phone, null, "12345", "12345", "1", "密码长度不符合规范");
        check(reset, phone, null, "123456", "1234567", "1", "密码两次输入不一致");
        type(reset, R.id.over_phone_num_et, phone);
        reset.findViewById(R.id.over_send_security_code).performClick();
        toast("操作成功");
        String wrong = TestSupport.smsCode(phone).equals("000000") ? "000001" : "000000";
        // Both an 8-character and an 18-character password pass the length rule and fail only on
        // the code.
        check(reset, phone, null, "12345678", "12345678", wrong, "验证码错误");
        check(reset, phone, null, "123456789012345678", "123456789012345678", wrong, "验证码错误");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The original password "123456" still logs in, so none of the failed resets changed it.
        logIn(launch(), phone, "123456");
        next(HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        String phone = newAccount();
        LoginActivity login = logIn(launch(), phone, "1234567");
        // The login screen stays open and no password is saved after the server rejects the login.
        toast("登录失败  错误信息:用户名或密码错误  错误码:1011");
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreUtil.getInstance().getPwd(login));
    }
}
