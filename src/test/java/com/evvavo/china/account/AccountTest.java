/*
 * Drives the account screens end to end against the local backend that TestServer starts:
 * registration, login, password reset, third-party sign-in, settings, pay password, profile edits
 * and phone binding. Each test starts logged out with no stored user. Helpers create fresh users
 * on the server through the same Http client the app uses, open the next activity from the intent
 * a screen launched, and read verification codes from a screen's veriCode field. Replies arrive on
 * worker threads, so every wait goes through TestServer.idleUntil, and tearDown settles
 * outstanding requests so a late reply never reaches the next test.
 */
package com.evvavo.china.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.bm.yogainchina.wxapi.WXEntryActivity;
import com.evvavo.china.TestServer;
import com.evvavo.china.activity.home.HomeAc;
import com.evvavo.china.activity.login.ForgetPwdAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.login.QQLoginAc;
import com.evvavo.china.activity.login.RegiestAc;
import com.evvavo.china.activity.login.SetPasswordAc;
import com.evvavo.china.activity.login.SinaLoginAc;
import com.evvavo.china.activity.mine.BindTelAc;
import com.evvavo.china.activity.mine.EditInfoAc;
import com.evvavo.china.activity.mine.FunsAc;
import com.evvavo.china.activity.mine.WalletAc;
import com.evvavo.china.activity.mine.setting.AccountSettingAc;
import com.evvavo.china.activity.mine.setting.AlertAc;
import com.evvavo.china.activity.mine.setting.FeedBackAc;
import com.evvavo.china.activity.mine.setting.PasswordAc;
import com.evvavo.china.activity.mine.setting.PasswordSetAc;
import com.evvavo.china.activity.mine.setting.SettingAc;
import com.evvavo.china.activity.mine.setting.VeriCodeAc;
import com.evvavo.china.activity.start.StartAc;
import com.evvavo.china.activity.teacher.TeacherDetailAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Counter behind newTel, seeded from System.nanoTime so separate runs usually start from
     * different numbers; each newTel call advances it, so numbers within one run differ.
     */
    private static long nextTel = System.nanoTime() % 90000000L;

    /**
     * TestServer.start only launches the server on the first call, because later calls find
     * yoga.host already set; clearing is_login and the stored user makes every test begin logged
     * out.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        PreUtil.getInstance().putBoolean("is_login", false);
        UserPre.getInstance().clearUser();
    }

    /**
     * settle waits until no thread named "http" is alive, then idles the main looper once more so
     * those last replies are handled within this test.
     */
    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /**
     * Builds an 11-digit number, "139" followed by a value from 10000000 to 99999999. For example,
     * nextTel 5 gives 10000005 and the number 13910000005, and the next call gives 13910000006.
     */
    static String newTel() {
        return "139" + (10000000 + nextTel++ % 90000000);
    }

    /** Posts to the stand-in as the app does and gives the reply (what 1 or 0, data). */
    static Message call(String url, String... kv) throws InterruptedException {
        // The default reply type is a BaseBean wrapping a UserBean, which is how the register,
        // login and user_edit replies in this class are read.
        return call(new TypeToken<BaseBean<UserBean>>() {
        }.getType(), url, kv);
    }

    /**
     * Pairs the arguments as key, value into an ordered map, so an odd count throws on the last
     * key. It posts the map through the app's Http singleton with the url also as the tag, then
     * idles the main looper until the handler has a message. If the idle timeout passes first,
     * got.get(0) throws.
     */
    static Message call(Type type, String url, String... kv) throws InterruptedException {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            p.put(kv[i], kv[i + 1]);
        List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns and its fields would otherwise be cleared.
                got.add(Message.obtain(msg));
            }
        };
        Http.getInstance().post(url, p, type, url, h);
        TestServer.idleUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    /** A new user of the stand-in, logged in on this phone. */
    static UserBean newUser(String pwd) throws InterruptedException {
        String tel = newTel();
        // The code reply is read as BaseBean<String>, and the code itself comes out of the reply
        // bundle's "D" entry, the same key the login reply's UserBean is read from.
        String code = call(new TypeToken<BaseBean<String>>() {
        }.getType(), HttpConstant.getVerificationCode, "telephone", tel, "type", "0").getData().getString("D");
        // A what of 1 is success; the nickname is built from the phone number.
        assertEquals(1, call(HttpConstant.regist, "account", tel, "password", pwd, "nick_name", "测" + tel, "code", code).what);
        // The login reply's UserBean is stored in UserPre and is_login is set, so screens built
        // afterwards see this user as signed in.
        UserBean u = (UserBean) call(HttpConstant.login, "account", tel, "password", pwd).getData().getSerializable("D");
        UserPre.getInstance().putUser(u);
        PreUtil.getInstance().putBoolean("is_login", true);
        return u;
    }

    /**
     * Checking the captured intent's target first means a wrong navigation fails as a readable
     * class-name mismatch rather than inside activity setup.
     */
    static <T extends Activity> T open(Class<T> c, Intent from) {
        assertEquals(c.getName(), from.getComponent().getClassName());
        return Robolectric.buildActivity(c, from).setup().get();
    }

    /**
     * performClick returns false when the view has no click listener, so the assert also catches a
     * button that was never wired.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code and reads it as the SMS would bring it. */
    static String code(Activity a) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.btn_get_veri_code);
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return ReflectionHelpers.getField(a, "veriCode");
    }

    /**
     * idleUntil also returns when its timeout passes, so the assert turns a timeout into a test
     * failure.
     */
    static void idleUntilFinished(Activity a) throws InterruptedException {
        TestServer.idleUntil(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    /**
     * Registers through LoginAc's register link. After submit, RegiestAc must finish with
     * RESULT_OK and leave the new account signed in with its nickname and an empty stored
     * password. LoginAc must close once it receives that result.
     */
    @Test
    public void registerWithCodeLogsIn() throws Exception {
        LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
        login.regiest(null);
        RegiestAc reg = open(RegiestAc.class, shadowOf(login).getNextStartedActivityForResult().intent);
        String tel = newTel();
        type(reg, R.id.et_account, tel);
        type(reg, R.id.et_veri_code, code(reg));
        type(reg, R.id.et_password, "pw1234");
        type(reg, R.id.et_nick_name, "新学员");
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        reg.submit(null);
        idleUntilFinished(reg);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(PreUtil.getInstance().getBoolean("is_login", false));
        assertEquals(tel, UserPre.getInstance().getAccount());
        assertEquals("新学员", UserPre.getInstance().getNick_name());
        assertEquals("", PreUtil.getInstance().getString("password"));
        // Robolectric does not carry results between separately built activities, so RegiestAc's
        // RESULT_OK is handed to LoginAc by hand.
        shadowOf(login).receiveResult(new Intent(login, RegiestAc.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    /**
     * Creates a user, logs out, and resets the password through ForgetPwdAc and SetPasswordAc. On
     * the same LoginAc, the old password must then be refused with a toast and no login, and the
     * new one must sign in as the same member id.
     */
    @Test
    public void forgottenPasswordIsResetWithCode() throws Exception {
        UserBean u = newUser("old111");
        // newUser left the user signed in, so the stored state is cleared again before the login
        // screen is built.
        PreUtil.getInstance().putBoolean("is_login", false);
        UserPre.getInstance().clearUser();
        LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
        login.forgetPwd(null);
        ForgetPwdAc forget = open(ForgetPwdAc.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.et_account, u.getAccount());
        type(forget, R.id.et_veri_code, code(forget));
        forget.submit(null);
        SetPasswordAc set = open(SetPasswordAc.class, shadowOf(forget).getNextStartedActivity());
        type(set, R.id.et_password, "new222");
        type(set, R.id.et_password_again, "new222");
        set.confirm(null);
        idleUntilFinished(set);
        type(login, R.id.et_account, u.getAccount());
        type(login, R.id.et_password, "old111");
        // Counting toasts before login makes the wait end on the toast from this login's reply.
        int toasts = ShadowToast.shownToastCount();
        login.login(null);
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(PreUtil.getInstance().getBoolean("is_login", false));
        type(login, R.id.et_password, "new222");
        login.login(null);
        idleUntilFinished(login);
        assertEquals(u.getMid(), UserPre.getInstance().getMid());
        assertEquals("", PreUtil.getInstance().getString("password"));
    }

    /** The number is edited after the code was asked for: the code still belongs to the first number. */
    @Test
    public void registerNeedsTheCodeOfThatNumber() throws Exception {
        RegiestAc reg = Robolectric.buildActivity(RegiestAc.class).setup().get();
        type(reg, R.id.et_account, newTel());
        int toasts = ShadowToast.shownToastCount();
        click(reg, R.id.btn_get_veri_code);
        String tel = newTel();
        type(reg, R.id.et_account, tel); // before the code's reply comes
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // veriCode still holds the code sent for the first number, while the field now shows the
        // second number.
        type(reg, R.id.et_veri_code, ReflectionHelpers.getField(reg, "veriCode"));
        type(reg, R.id.et_password, "pw1414");
        type(reg, R.id.et_nick_name, "新学员");
        ((CheckBox) reg.findViewById(R.id.cb_check)).setChecked(true);
        reg.submit(null);
        // Waits until the latest toast is the wrong-code message.
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The second number must not have been registered: a login with it returns the message
        // asserted here under the reply's "M" entry.
        assertEquals("该账号不存在", call(HttpConstant.login, "account", tel, "password", "pw1414").getData().getString("M"));
    }

    @Test
    public void passwordResetGoesToThePhoneOfTheCode() throws Exception {
        UserBean a = newUser("aaa111"), b = newUser("bbb222");
        ForgetPwdAc forget = Robolectric.buildActivity(ForgetPwdAc.class).setup().get();
        type(forget, R.id.et_account, a.getAccount());
        String code = code(forget);
        type(forget, R.id.et_account, b.getAccount());
        type(forget, R.id.et_veri_code, code);
        forget.submit(null);
        SetPasswordAc set = open(SetPasswordAc.class, shadowOf(forget).getNextStartedActivity());
        type(set, R.id.et_password, "new333");
        type(set, R.id.et_password_again, "new333");
        set.confirm(null);
        idleUntilFinished(set);
        assertEquals(1, call(HttpConstant.login, "account", b.getAccount(), "password", "bbb222").what);
        assertEquals(1, call(HttpConstant.login, "account", a.getAccount(), "password", "new333").what);
    }

    /** A sign-in with another app: the stand-in account goes on to the backend and the login screen closes. */
    private static void thirdParty(String button, Class<? extends Activity> by, String nick) throws Exception {
        // StartAc is built before LoginAc, as in editProfileAndBindQq, where StartAc.mTencent is
        // used right after the same step.
        Robolectric.buildActivity(StartAc.class).setup();
        ActivityController<LoginAc> c = Robolectric.buildActivity(LoginAc.class).setup();
        // The sign-in handler is called by name through reflection with a null View, so one helper
        // serves all three providers.
        ReflectionHelpers.callInstanceMethod(c.get(), button, ReflectionHelpers.ClassParameter.from(View.class, null));
        // The provider's activity, launched by LoginAc, must finish on its own once the backend
        // reply is handled.
        idleUntilFinished(open(by, shadowOf(c.get()).getNextStartedActivity()));
        assertTrue(PreUtil.getInstance().getBoolean("is_login", false));
        // The stored nickname must begin with the prefix given for this provider.
        assertTrue(UserPre.getInstance().getNick_name().startsWith(nick));
        // The finishing and RESULT_OK checks come after LoginAc has been paused and resumed, the
        // step this test uses for the screen to see the stored login and close.
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void qqLogin() throws Exception {
        thirdParty("QQLogin", QQLoginAc.class, "QQ用户");
    }

    @Test
    public void sinaLogin() throws Exception {
        thirdParty("sinaLogin", SinaLoginAc.class, "sina用户");
    }

    @Test
    public void wechatLogin() throws Exception {
        thirdParty("wechatLogin", WXEntryActivity.class, "wx用户");
    }

    /**
     * A 300000-byte file in the image cache directory ensures the size label cannot read 0.00M.
     * Clearing must then delete it and reset the label, and the exit button must close settings
     * and log out.
     */
    @Test
    public void logoutAndClearCache() throws Exception {
        newUser("pw0000");
        File junk = new File(GetImageUtil.getInstance().getLocalFile(), "junk.jpg");
        Files.write(junk.toPath(), new byte[300000]);
        SettingAc set = Robolectric.buildActivity(SettingAc.class).setup().get();
        TextView size = set.findViewById(R.id.tv_cache_size);
        // The label is filled in later, so the wait is for it to have any text at all.
        TestServer.idleUntil(() -> size.length() > 0);
        assertFalse(size.getText().toString().equals("0.00M"));
        click(set, R.id.rl_clear_cache);
        // Idling runs whatever the click posted to the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00M", size.getText().toString());
        assertFalse(junk.exists());
        click(set, R.id.btn_exit);
        assertTrue(set.isFinishing());
        // The default here is true, so only a stored false passes.
        assertFalse(PreUtil.getInstance().getBoolean("is_login", true));
        // After logout the stored member id must be absent (null), not merely empty.
        assertNull(UserPre.getInstance().getMid());
    }

    @Test
    public void changeLoginPasswordWithCode() throws Exception {
        UserBean u = newUser("old333");
        SettingAc set = Robolectric.buildActivity(SettingAc.class).setup().get();
        click(set, R.id.rl_account);
        AccountSettingAc account = open(AccountSettingAc.class, shadowOf(set).getNextStartedActivity());
        click(account, R.id.tv_password);
        VeriCodeAc veri = open(VeriCodeAc.class, shadowOf(account).getNextStartedActivity());
        type(veri, R.id.et_veri_code, code(veri));
        veri.next(null);
        SetPasswordAc pwd = open(SetPasswordAc.class, shadowOf(veri).getNextStartedActivity());
        assertEquals(veri.getString(R.string.reset_login_password), pwd.getIntent().getStringExtra("title"));
        type(pwd, R.id.et_password, "new444");
        type(pwd, R.id.et_password_again, "new444");
        pwd.confirm(null);
        idleUntilFinished(pwd);
        assertEquals(1, call(HttpConstant.login, "account", u.getAccount(), "password", "new444").what);
    }

    /**
     * Opens the PasswordAc that from just launched and puts each string into the password field in
     * turn. Each setText acts as one step of the screen's sequence, such as entry and then
     * confirmation.
     */
    private static PasswordAc payPassword(Activity from, String... typed) throws Exception {
        PasswordAc ac = open(PasswordAc.class, shadowOf(from).getNextStartedActivity());
        for (String t : typed)
            ((EditText) ac.findViewById(R.id.gpv_password)).setText(t);
        return ac;
    }

    /**
     * Sets a pay password with entry and confirmation, then changes it through PasswordSetAc.
     * UserPre keeps the pay password as Tools.encodeMD5 of the digits, which is what both asserts
     * compare.
     */
    @Test
    public void setThenChangePayPassword() throws Exception {
        newUser("pw5555");
        AccountSettingAc account = Robolectric.buildActivity(AccountSettingAc.class).setup().get();
        click(account, R.id.tv_pay_password);
        idleUntilFinished(payPassword(account, "135790", "135790"));
        assertEquals(Tools.encodeMD5("135790"), UserPre.getInstance().getPay_password());

        // Now that a pay password exists, the same row opens PasswordSetAc instead of PasswordAc.
        click(account, R.id.tv_pay_password);
        PasswordSetAc setAc = open(PasswordSetAc.class, shadowOf(account).getNextStartedActivity());
        click(setAc, R.id.tv_change_password);
        // A wrong original password raises an error toast and leaves the hint on the
        // verify-original step.
        PasswordAc change = payPassword(setAc, "000000");
        assertEquals("请输入正确的支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(change.getString(R.string.verify_original_payment_password), ((TextView) change.findViewById(R.id.tv_hint)).getText());
        // The correct original, then the new password twice.
        for (String t : new String[]{"135790", "246802", "246802"})
            ((EditText) change.findViewById(R.id.gpv_password)).setText(t);
        idleUntilFinished(change);
        assertEquals(Tools.encodeMD5("246802"), UserPre.getInstance().getPay_password());
    }

    /** Changed on another phone meanwhile: the original this phone still knows is no longer right. */
    @Test
    public void payPasswordOriginalIsCheckedByTheServer() throws Exception {
        UserBean u = newUser("pw1313");
        // Sets a pay password on the server and stores the returned user, so this phone holds the
        // hash of 135790.
        UserPre.getInstance().putUser((UserBean) call(HttpConstant.user_edit, "user_id", u.getMid(), "pay_password", "135790").getData().getSerializable("D"));
        // The server then changes it with the old one supplied, leaving the copy in UserPre out of
        // date.
        assertEquals(1, call(HttpConstant.user_edit, "user_id", u.getMid(), "pay_password", "246802", "old_pay_password", "135790").what);
        // isForget false opens the change flow, which asks for the original password first.
        PasswordAc change = Robolectric.buildActivity(PasswordAc.class, new Intent().putExtra("isForget", false)).setup().get();
        int toasts = ShadowToast.shownToastCount();
        // 135790 matches what UserPre holds, so the error can only come from the server's reply;
        // the screen must stay open after it.
        for (String t : new String[]{"135790", "000000", "000000"})
            ((EditText) change.findViewById(R.id.gpv_password)).setText(t);
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void feedbackAndReminders() throws Exception {
        newUser("pw6666");
        SettingAc set = Robolectric.buildActivity(SettingAc.class).setup().get();
        click(set, R.id.rl_feedback);
        FeedBackAc feed = open(FeedBackAc.class, shadowOf(set).getNextStartedActivity());
        type(feed, R.id.et_content, "希望增加夜间课程");
        feed.submit(null);
        idleUntilFinished(feed);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        click(set, R.id.rl_alert);
        Intent alert = shadowOf(set).getNextStartedActivity();
        Switch msg = open(AlertAc.class, alert).findViewById(R.id.sw_alert_msg);
        boolean was = msg.isChecked();
        msg.performClick();
        assertEquals(!was, ((Switch) open(AlertAc.class, alert).findViewById(R.id.sw_alert_msg)).isChecked());
    }

    /**
     * EditInfoAc's rows are found by tag rather than id; this class uses the tags "1", "3", "7"
     * and "10".
     */
    private static View row(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Searches the most recently shown PopupWindow, which holds the gender list and the upload
     * buttons.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void editProfileAndBindQq() throws Exception {
        UserBean u = newUser("pw7777");
        Robolectric.buildActivity(StartAc.class).setup();
        StartAc.mTencent.setOpenId("Q" + newTel()); // a QQ account not yet bound to anyone
        StartAc.mTencent.setAccessToken("token", "3600");
        ActivityController<EditInfoAc> c = Robolectric.buildActivity(EditInfoAc.class).setup();
        EditInfoAc ac = c.get();
        type(ac, R.id.et_nick_name, "晨光");
        ac.right(null);
        TestServer.idleUntil(() -> "晨光".equals(UserPre.getInstance().getNick_name()));
        // After saving, the nickname field shows the new name as its hint.
        assertEquals("晨光", ((EditText) ac.findViewById(R.id.et_nick_name)).getHint().toString());
        row(ac, "3").performClick();
        ((ListView) popup(R.id.lv)).performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> UserPre.getInstance().getSex() == 1);
        assertEquals("女", ((TextView) ac.findViewById(R.id.tv_gender)).getText().toString());

        row(ac, "10").performClick();
        idleUntilFinished(open(QQLoginAc.class, shadowOf(ac).getNextStartedActivity()));
        // Binding QQ must not switch accounts: the member id stays the one created at the start.
        assertEquals(u.getMid(), UserPre.getInstance().getMid());
        // The QQ label is checked only after the screen has been paused and resumed.
        c.pause().resume();
        assertTrue(((TextView) ac.findViewById(R.id.tv_qq)).getText().toString().startsWith("QQ用户"));
    }

    @Test
    public void uploadHeadImage() throws Exception {
        newUser("pw8888");
        File png = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditInfoAc ac = Robolectric.buildActivity(EditInfoAc.class).setup().get();
        row(ac, "1").performClick();
        popup(R.id.bt_native_upload).performClick();
        Intent pick = shadowOf(ac).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ac).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // String.valueOf turns a null head image into "null", so the prefix test needs no separate
        // null check.
        TestServer.idleUntil(() -> String.valueOf(UserPre.getInstance().getHead_img()).startsWith("up/"));
        HttpURLConnection img = (HttpURLConnection) new URL(HttpConstant.IMG_URL + UserPre.getInstance().getHead_img()).openConnection();
        assertEquals(200, img.getResponseCode());
        assertTrue(img.getContentLength() > 0);
    }

    @Test
    public void bindPhoneNumber() throws Exception {
        newUser("pw9999");
        EditInfoAc ac = Robolectric.buildActivity(EditInfoAc.class).setup().get();
        row(ac, "7").performClick();
        ShadowActivity.IntentForResult bind = shadowOf(ac).getNextStartedActivityForResult();
        BindTelAc tel = open(BindTelAc.class, bind.intent);
        String number = newTel();
        type(tel, R.id.et_account, number);
        type(tel, R.id.et_veri_code, code(tel));
        tel.next(null);
        idleUntilFinished(tel);
        assertEquals(Activity.RESULT_OK, shadowOf(tel).getResultCode());
        assertEquals(number, UserPre.getInstance().getAccount());
        shadowOf(ac).receiveResult(bind.intent, Activity.RESULT_OK, null);
        assertEquals(number, ((TextView) ac.findViewById(R.id.tv_tel)).getText().toString());
    }

    @Test
    public void bindPhoneNeedsTheCodeOfThatNumber() throws Exception {
        UserBean u = newUser("pw1212");
        BindTelAc tel = Robolectric.buildActivity(BindTelAc.class).setup().get();
        type(tel, R.id.et_account, newTel());
        String code = code(tel);
        type(tel, R.id.et_account, newTel());
        type(tel, R.id.et_veri_code, code);
        tel.next(null);
        idleUntilFinished(tel);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(u.getAccount(), UserPre.getInstance().getAccount());
    }

    @Test
    public void mineShowsTheUserAndLeadsOn() throws Exception {
        UserBean u = newUser("pw1010");
        // The user follows member 1002 and is renamed on the server before HomeAc opens, so the
        // Mine tab must show the server's nickname, one followed member and no fans.
        assertEquals(1, call(HttpConstant.fans_add, "user_id", u.getMid(), "target_id", "1002").what);
        assertEquals(1, call(HttpConstant.user_edit, "user_id", u.getMid(), "nick_name", "练习者").what);
        HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        // The Mine views exist only once that tab is shown, so the wait checks that the view
        // exists before reading its text.
        TestServer.idleUntil(() -> home.findViewById(R.id.tv_nick_name) != null
                && "练习者".equals(((TextView) home.findViewById(R.id.tv_nick_name)).getText().toString()));
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_focus_num)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_fans_num)).getText().toString());
        // Each click must start the screen at the same index in the other array; only the last
        // intent, from the head image, is kept for the extra check.
        int[] ids = {R.id.ibtn_setting, R.id.ibtn_edit, R.id.ll_wallet, R.id.tv_fans_num, R.id.iv_head};
        Class<?>[] to = {SettingAc.class, EditInfoAc.class, WalletAc.class, FunsAc.class, TeacherDetailAc.class};
        Intent next = null;
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            next = shadowOf(home).getNextStartedActivity();
            assertEquals(to[i].getName(), next.getComponent().getClassName());
        }
        // The head image opens TeacherDetailAc with the user's own member id as the int extra
        // "id".
        assertEquals(Integer.parseInt(u.getMid()), next.getIntExtra("id", 0));
    }
}
