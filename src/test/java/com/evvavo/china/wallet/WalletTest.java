/*
 * Drives the member-card, Y-coin, top-up, withdrawal, points exchange, address, sign-in and
 * records screens under Robolectric against TestServer, logged in as a separate account. Many
 * tests read the fund, coins or points stored in UserPre before an action and compare them
 * afterwards. `until` passes a condition to TestServer.idleUntil and then asserts it, so a wait
 * that ends without the condition fails the test. The navigation, list and keypad helpers follow
 * the same scheme as the venue tests, with row-text search split into a per-view recursion.
 */
package com.evvavo.china.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.TestServer;
import com.evvavo.china.mine.MinePagesTest;
import com.evvavo.china.activity.integral.BalanceAc;
import com.evvavo.china.activity.integral.BuySuccess;
import com.evvavo.china.activity.integral.GoodsDetailsAc;
import com.evvavo.china.activity.integral.IntegralBuyAc;
import com.evvavo.china.activity.integral.MyIntegralAc;
import com.evvavo.china.activity.integral.MyOrderAc;
import com.evvavo.china.activity.integral.OrderDetailsAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.AddressManageAc;
import com.evvavo.china.activity.mine.BankAc;
import com.evvavo.china.activity.mine.EditAddressAc;
import com.evvavo.china.activity.mine.MyCardAc;
import com.evvavo.china.activity.mine.MyYDetailsAc;
import com.evvavo.china.activity.mine.OpenMemberAc;
import com.evvavo.china.activity.mine.OpenMemberCardAc;
import com.evvavo.china.activity.mine.PaymentsAc;
import com.evvavo.china.activity.mine.PrepaidMoneyAc;
import com.evvavo.china.activity.mine.SignUpAc;
import com.evvavo.china.activity.mine.WalletAc;
import com.evvavo.china.activity.mine.WithdrawalAc;
import com.evvavo.china.activity.mine.YCoinAc;
import com.evvavo.china.bean.Record;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void logIn() throws Exception {
        TestServer.start();
        LoginAc ac = open(LoginAc.class, new Intent());
        ((EditText) ac.findViewById(R.id.et_account)).setText("13800001201");
        ((EditText) ac.findViewById(R.id.et_password)).setText("123456");
        ac.login(null);
        until(ac::isFinishing);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void buyMemberCardWithBalance() throws Exception {
        OpenMemberAc cards = open(OpenMemberAc.class, new Intent().putExtra("id", "1").putExtra("tel", "010-85550001").putExtra("name", "悦心瑜伽馆"));
        ListView lv = list(cards);
        until(() -> count(lv) > 0);
        click(lv, 0);
        OpenMemberCardAc card = next(cards, OpenMemberCardAc.class);
        until(() -> text(card, R.id.tv_name).equals("月卡"));
        // Reads the stored fund before paying so the check after payment can require a drop of
        // exactly 399.
        double before = fund();
        card.submit(null);
        Intent payIntent = started(card);
        PayActivity pay = open(PayActivity.class, payIntent);
        payWithBalance(pay);
        until(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(before - 399, fund(), 0.001);
        // Stands in for PayActivity returning RESULT_OK, which must make the card screen start
        // BuySuccess.
        shadowOf(card).receiveResult(payIntent, Activity.RESULT_OK, new Intent());
        BuySuccess done = next(card, BuySuccess.class);
        assertTrue(text(done, R.id.tv_content).contains("悦心瑜伽馆月卡"));
        done.see(null);
        ListView mine = list(next(done, MyCardAc.class));
        until(() -> texts(mine).contains("月卡"));
    }

    @Test
    public void wrongPasswordAndShortBalanceAreRefused() throws Exception {
        OpenMemberCardAc card = open(OpenMemberCardAc.class, new Intent().putExtra("id", 3).putExtra("name", "外滩瑜伽空间"));
        until(() -> text(card, R.id.tv_name).equals("年卡"));
        double before = fund();
        card.submit(null);
        PayActivity pay = open(PayActivity.class, started(card));
        // The first password is wrong, so the toast reports one failed try. The correct password
        // is then typed on the same keypad, which typePassword asserts is still showing. The
        // balance is still refused, PayActivity stays open and the fund is unchanged.
        payWithBalance(pay, "654321");
        assertEquals("密码已输错1次", ShadowToast.getTextOfLatestToast());
        typePassword("123456");
        assertEquals("您的余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(before, fund(), 0.001);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void buyYCoinsAlipayAndWechatUnpaidThenBalance() throws Exception {
        MyYDetailsAc details = open(MyYDetailsAc.class, new Intent());
        details.right(null);
        YCoinAc y = next(details, YCoinAc.class);
        ((ViewGroup) y.findViewById(R.id.ll_main)).getChildAt(0).performClick();
        assertEquals("应付 10 元", text(y, R.id.tv_price));
        int coins = UserPre.getInstance().getYcoins();
        y.buy(null);
        Intent payIntent = started(y);
        PayActivity pay = open(PayActivity.class, payIntent);
        ((CheckBox) pay.findViewById(R.id.cb_check)).setChecked(true);
        // Submitting with the default choice must end in the cancel toast. WeChat must then leave
        // PayActivity open after the looper idles, and only the balance payment finishes it.
        pay.submit(pay.findViewById(R.id.rg_check));
        until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioGroup) pay.findViewById(R.id.rg_check)).check(R.id.rb_wechat);
        pay.submit(pay.findViewById(R.id.rg_check));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        payWithBalance(pay);
        until(pay::isFinishing);
        shadowOf(y).receiveResult(payIntent, Activity.RESULT_OK, new Intent());
        assertEquals(coins + 10, UserPre.getInstance().getYcoins());
        // A new intent naming YCoinAc is used as the request intent, which is expected to match
        // the launch details made for YCoinAc.
        shadowOf(details).receiveResult(new Intent(details, YCoinAc.class), shadowOf(y).getResultCode(), null);
        ListView lv = list(details);
        until(() -> texts(lv).contains("我的Y币：" + (coins + 10) + "个"));
        assertTrue(texts(lv).contains("Y币充值"));
    }

    @Test
    public void topUpBalanceIsLeftUnpaid() throws Exception {
        PrepaidMoneyAc top = open(PrepaidMoneyAc.class, new Intent());
        ((EditText) top.findViewById(R.id.et_money)).setText("50");
        ((CheckBox) top.findViewById(R.id.cb_check)).setChecked(true);
        double before = fund();
        top.submit(null);
        until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(top.isFinishing());
        assertEquals(before, fund(), 0.001);
    }

    @Test
    public void withdrawToBankCard() throws Exception {
        WalletAc wallet = open(WalletAc.class, new Intent());
        wallet.findViewById(R.id.btn_balance).performClick();
        BalanceAc balance = next(wallet, BalanceAc.class);
        double before = fund();
        // Row 0 of the balance list opens withdrawal; row 2 is used later to open the payment
        // records.
        click(list(balance), 0);
        Intent withdrawIntent = shadowOf(balance).getNextStartedActivity();
        WithdrawalAc withdrawal = open(WithdrawalAc.class, withdrawIntent);
        withdrawal.bank(null);
        Intent bankIntent = shadowOf(withdrawal).getNextStartedActivity();
        BankAc bank = open(BankAc.class, bankIntent);
        ListView banks = list(bank);
        until(() -> count(banks) > 0);
        click(banks, 0);
        // Returns BankAc's result so the withdrawal screen shows the chosen bank before the form
        // is filled.
        shadowOf(withdrawal).receiveResult(bankIntent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("中国工商银行", text(withdrawal, R.id.tv_open_bank));
        ((EditText) withdrawal.findViewById(R.id.et_zhihang)).setText("中关村支行");
        ((EditText) withdrawal.findViewById(R.id.et_account)).setText("6222000000001201");
        ((EditText) withdrawal.findViewById(R.id.et_name)).setText("宁二");
        ((EditText) withdrawal.findViewById(R.id.et_amount)).setText("100");
        withdrawal.confirm(null);
        until(withdrawal::isFinishing);
        assertEquals(before - 100, fund(), 0.001);
        shadowOf(balance).receiveResult(withdrawIntent, shadowOf(withdrawal).getResultCode(), null);
        // After the result comes back, the balance label must show the stored fund with the ￥ sign
        // in front.
        assertEquals("￥" + UserPre.getInstance().getAccount_fund(), text(balance, R.id.tv_integral));
        click(list(balance), 2);
        ListView records = list(next(balance, PaymentsAc.class));
        until(() -> texts(records).contains("提现到中国工商银行中关村支行"));
    }

    @Test
    public void exchangeGoodsForPoints() throws Exception {
        GoodsDetailsAc goods = open(GoodsDetailsAc.class, new Intent().putExtra("id", 1));
        until(() -> text(goods, R.id.tv_name).equals("瑜伽砖"));
        int points = UserPre.getInstance().getIntegral();
        goods.buy(null);
        IntegralBuyAc buy = next(goods, IntegralBuyAc.class);
        // The address loads asynchronously, so the test waits for any text before checking the
        // exact value.
        until(() -> text(buy, R.id.tv_address).length() > 0);
        assertEquals("北京市海淀区中关村大街1号2号楼", text(buy, R.id.tv_address));
        buy.submit(null);
        until(buy::isFinishing);
        assertEquals(points - 100, UserPre.getInstance().getIntegral());
        BuySuccess done = next(buy, BuySuccess.class);
        done.see(null);
        OrderDetailsAc order = next(done, OrderDetailsAc.class);
        until(() -> text(order, R.id.tv_title_name).equals("瑜伽砖"));
        assertEquals("已支付", text(order, R.id.tv_state));
        MyIntegralAc mine = open(MyIntegralAc.class, new Intent());
        assertEquals(String.valueOf(points - 100), text(mine, R.id.tv_integral));
        ListView records = list(mine);
        until(() -> texts(records).contains("兑换瑜伽砖"));
        ListView orders = list(open(MyOrderAc.class, new Intent().putExtra("integral", true)));
        until(() -> texts(orders).contains("瑜伽砖"));
    }

    @Test
    public void addEditSetDefaultAndDeleteAddress() throws Exception {
        // Built through a controller so pause().resume() can make the list reload after each save.
        ActivityController<AddressManageAc> c = Robolectric.buildActivity(AddressManageAc.class, new Intent()).setup();
        AddressManageAc manage = c.get();
        ListView lv = manage.findViewById(R.id.lv_list);
        until(() -> count(lv) > 0);
        manage.right(null);
        save(next(manage, EditAddressAc.class), "宁二", "13800001201", "北京市西城区", "金融街7号");
        c.pause().resume();
        until(() -> texts(lv).contains("金融街7号"));
        click(lv, find(lv, "金融街7号"));
        // Null values leave those fields as the editor loaded them, so only the street line is
        // changed.
        save(next(manage, EditAddressAc.class), null, null, null, "金融街9号");
        c.pause().resume();
        until(() -> texts(lv).contains("金融街9号"));
        // Menu item 0 on the edited row is expected to move it to position 0. Menu item 1 on row 0
        // is then expected to remove it.
        manage.onMenuItemClick(find(lv, "金融街9号"), null, 0);
        until(() -> find(lv, "金融街9号") == 0);
        manage.onMenuItemClick(0, null, 1);
        until(() -> !texts(lv).contains("金融街9号"));
    }

    @Test
    public void signInForTheDay() throws Exception {
        SignUpAc sign = open(SignUpAc.class, new Intent());
        Button btn = sign.findViewById(R.id.btn_sign);
        GridView days = sign.findViewById(R.id.gv_day);
        until(() -> count(days) > 0);
        assertTrue(btn.isEnabled());
        sign.signUp(btn);
        until(() -> !btn.isEnabled());
        assertEquals("已签到", btn.getText().toString());
        // Scans every shown dialog, because other dialogs may have been shown first; one must
        // carry the cumulative sign-in message.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tv_dialog_content))
                .anyMatch(t -> t != null && t.getText().toString().equals("您本周期累计签到1天,本次签到获取积分5积分")));
        ListView records = list(open(MyIntegralAc.class, new Intent()));
        until(() -> texts(records).contains("签到"));
    }

    @Test
    public void theMonthLabelNamesTheRecordAtTheTop() throws Exception {
        // Switches the stored user so the records below belong to that account.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"mid\":\"1001\"}", UserBean.class));
        PaymentsAc pay = open(PaymentsAc.class, new Intent());
        ListView lv = list(pay);
        until(() -> lv.getHeaderViewsCount() > 0);
        pay.onRefresh(null);
        // After a manual refresh, settle runs and the list must still have exactly one header, not
        // a second one added by reloading.
        TestServer.settle();
        assertEquals(1, lv.getHeaderViewsCount());
        MyYDetailsAc y = open(MyYDetailsAc.class, new Intent());
        until(() -> count(list(y)) > 1);
        // For both record screens, scrolling the last record to the top must set tv_month to that
        // record's month as `month` derives it.
        for (Activity a : new Activity[]{pay, y}) {
            ListView records = list(a);
            int last = count(records) - 1;
            MinePagesTest.scroll(records, last);
            assertEquals(month((Record) records.getAdapter().getItem(last)), text(a, R.id.tv_month));
        }
    }

    @Test
    public void unreadableAmountsAreRefusedWithoutACrash() throws Exception {
        WithdrawalAc withdrawal = open(WithdrawalAc.class, new Intent());
        ((EditText) withdrawal.findViewById(R.id.et_amount)).setText(".");
        withdrawal.confirm(null);
        assertEquals("请输入有效的提款额度", ShadowToast.getTextOfLatestToast());
        OpenMemberCardAc card = open(OpenMemberCardAc.class, new Intent().putExtra("id", 99)); // no such card: no price
        card.coupon(null);
        // With no price loaded, asking for coupons must start no activity.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    // ---- helpers ----
    /** The month label of a record: 本月, or the month's number. */
    private static String month(Record r) {
        String t = r.getRecord_time();
        // Characters 5 to 7 hold the month, and parseInt drops a leading zero, so "03" becomes
        // "3月".
        return t.startsWith(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM")) ? "本月" : Integer.parseInt(t.substring(5, 7)) + "月";
    }

    private static void until(BooleanSupplier done) throws Exception {
        TestServer.idleUntil(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fills only the fields whose value is not null, saves through right and requires the editor
     * to finish with RESULT_OK.
     */
    private static void save(EditAddressAc e, String name, String tel, String city, String addr) throws Exception {
        String[] v = {name, tel, city, addr};
        int[] ids = {R.id.et_name, R.id.et_tell, R.id.et_city, R.id.et_address};
        for (int i = 0; i < 4; i++)
            if (v[i] != null)
                ((EditText) e.findViewById(ids[i])).setText(v[i]);
        e.right(null);
        until(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
    }

    private static void payWithBalance(PayActivity pay, String... pwd) throws Exception {
        ((RadioGroup) pay.findViewById(R.id.rg_check)).check(R.id.rb_balance);
        ((CheckBox) pay.findViewById(R.id.cb_check)).setChecked(true);
        pay.submit(pay.findViewById(R.id.rg_check));
        // With no password given, the correct one is typed. Unlike the venue helper, this one does
        // not wait for the popup, so it has to show during submit.
        typePassword(pwd.length > 0 ? pwd[0] : "123456");
    }

    private static void typePassword(String pwd) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if no keypad popup is showing.
        assertTrue(pop.isShowing());
        GridView keys = pop.getContentView().findViewById(R.id.gv_keybord);
        for (char c : pwd.toCharArray())
            for (int i = 0; i < 11; i++)
                if (String.valueOf(c).equals(keys.getAdapter().getItem(i)))
                    keys.getAdapter().getView(i, null, keys).findViewById(R.id.tv).performClick();
    }

    private static double fund() {
        // Throws NumberFormatException if the stored fund is not numeric.
        return Double.parseDouble(UserPre.getInstance().getAccount_fund());
    }

    private static Intent started(Activity a) throws Exception {
        // Waits for a launch to be pending, then consumes it, so a later `next` does not see it
        // again.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    private static ListView list(Activity a) {
        return (ListView) ((PullToRefreshLayout) a.findViewById(R.id.pl_main)).getPullableView();
    }

    private static int count(AdapterView<?> v) {
        Adapter a = v.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static void click(AdapterView<?> v, int pos) {
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose flattened text contains s, or -1 when none does. Clicking -1
     * would throw.
     */
    private static int find(AdapterView<?> v, String s) {
        for (int i = 0; i < count(v); i++)
            if (texts(v.getAdapter().getView(i, null, v)).contains(s))
                return i;
        return -1;
    }

    private static String texts(AdapterView<?> v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(v); i++)
            b.append(texts(v.getAdapter().getView(i, null, v)));
        return b.toString();
    }

    private static String texts(View v) {
        // A TextView returns its own text followed by '|' without searching further; other views
        // collect the text of their children in order.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
