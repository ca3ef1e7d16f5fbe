/*
 * Drives the app's recharge flows under Robolectric against a local stub backend. Before each test
 * it starts the backend, registers four online channels, one offline bank-transfer channel and a
 * user with balance 100, then builds the main activity and logs in. After each test it stops the
 * backend. Each test opens the recharge tab or screen, acts on its list views, popups and dialogs,
 * and follows the activities they start through awaitStarted. It checks outcomes in the UI and in
 * the backend's records (lastOrder, user fields, hit counts). The helpers chain: scanPayScreen
 * leads to an intent for codeScreen, and paid taps through to the next page.
 */
package com.bririvan.yalebao.tabChongZhi;

import static com.bririvan.yalebao.AppTestSupport.await;
import static com.bririvan.yalebao.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.AppTestSupport;
import com.bririvan.yalebao.adapter.ChongZhiListAdapter;
import com.bririvan.yalebao.base.AppStartTest;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.base.MainWebActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.model.PayTypeBean;
import com.bririvan.yalebao.tabIndex.CustomServiceActivity;
import com.bririvan.yalebao.weight.ChongzhitishiDialog;
import com.bririvan.yalebao.weight.MyDialog1;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest
{
    /**
     * A fresh stub server for each test. Channels, users, orders and request counts live in it,
     * and markPaid, markFailed and expireSessions change its state mid-test.
     */
    private BackendServer backend;
    /**
     * Its balance, name, oauthState and pid are changed by the backend as requests arrive, so
     * tests read them after acting.
     */
    private BackendServer.User user;
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception
    {
        backend = AppTestSupport.startBackend();
        // The online list comes out as 4 12 17 5. That follows the fourth argument (1, 2, 3, 4),
        // not the order of these calls. Channels with first argument 2 land in the online list,
        // and the one with 1 in the offline list. The range shown on the scan screen for channel
        // 12 reads 10-3000, matching the fifth and sixth arguments.
        backend.addChannel(2, 12, "微信扫码", 2, "10", "3000", 1, null);
        backend.addChannel(2, 4, "银联支付", 1, "10", "50000", 0, null);
        backend.addChannel(2, 17, "支付宝扫码", 3, "10", "5000", 0, null);
        backend.addChannel(2, 5, "智付", 4, "10", "50000", 0, null);
        // The last argument is the account number that the offline account screen later shows.
        backend.addChannel(1, 3, "银行转账", 1, "100", "500000", 0, "6222 0000 1111 2222");
        // The balance of 100 is what the scan screen shows as "100.00". It becomes 150 after a
        // paid order of 50.
        user = backend.addUser("carol01", "secret3", 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.login(main, "carol01", "secret3");
        // Every test starts logged in. The expired-session test then checks that the flag drops
        // back to false.
        assertTrue(CustomApplication.app.isLogin);
    }

    @After
    public void stopBackend()
    {
        backend.stop();
    }

    private View rechargeTab() throws Exception
    {
        // Switches the main activity to tab index 1. The fragment is reached through its static
        // instance because the test holds no direct reference to it.
        main.performClickBtn(1);
        // Waits until the static fragment exists, has a view, and shows the online layout. Callers
        // can then click the lists right away.
        assertTrue(await(() -> ChongZhiFragment2.fragment != null && ChongZhiFragment2.fragment.getView() != null
                && ChongZhiFragment2.fragment.getView().findViewById(R.id.xianshang_lay).getVisibility() == View.VISIBLE));
        return ChongZhiFragment2.fragment.getView();
    }

    /**
     * Returns each row's getIsSdkEffective value, space-separated in adapter order. These values
     * match the channel ids given as addChannel's second argument, e.g. "4 12 17 5".
     */
    private static String channels(ListView list)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            sb.append(((PayTypeBean) list.getAdapter().getItem(i)).getIsSdkEffective()).append(' ');
        }
        return sb.toString().trim();
    }

    private static PopupWindow popup()
    {
        // The popup is read again on each call, because every new popup replaces the latest one
        // the shadow records.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the online channel, taps pay and enters the amount in the popup that opens. */
    private void payInPopup(View screen, int position, String amount) throws Exception
    {
        // Position indexes the sorted online list, so 0 is channel 4 and 3 is channel 5. The click
        // selects the channel before pay is tapped.
        shadowOf((ListView) screen.findViewById(R.id.xianshang_list)).performItemClick(position);
        screen.findViewById(R.id.btn_zf).performClick();
        // For popup channels the pay button opens an amount popup rather than a new activity.
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.edit_jin_e)).setText(amount);
        pop.findViewById(R.id.btn_zf_confirm).performClick();
    }

    @Test
    public void tabListsChannelsSortedAndMovesTheCheck() throws Exception
    {
        View tab = rechargeTab();
        ListView online = (ListView) tab.findViewById(R.id.xianshang_list);
        ListView offline = (ListView) tab.findViewById(R.id.xianxia_list);
        // The offline list holds only channel 3.
        assertEquals("4 12 17 5", channels(online));
        assertEquals("3", channels(offline));
        ChongZhiListAdapter adapter = (ChongZhiListAdapter) online.getAdapter();
        // Only the first row starts checked. A click moves the single check to the clicked row,
        // here index 2.
        assertEquals(Arrays.asList(true, false, false, false), adapter.getmCheckList());
        shadowOf(online).performItemClick(2);
        assertEquals(Arrays.asList(false, false, true, false), adapter.getmCheckList());
    }

    @Test
    public void unionPayAmountPopupRefusesThenOpensThePaymentPage() throws Exception
    {
        View tab = rechargeTab();
        // Position 0 is channel 4, with range 10-50000. The popup refuses an empty amount, then 5
        // (below the minimum of 10), then 12.5 (not a whole number), each with its own toast. A
        // refusal leaves the popup open, so the same popup is refilled each time.
        payInPopup(tab, 0, "");
        assertEquals("请填写您的充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) popup().getContentView().findViewById(R.id.edit_jin_e)).setText("5");
        popup().getContentView().findViewById(R.id.btn_zf_confirm).performClick();
        assertEquals("充值金额最低10元", ShadowToast.getTextOfLatestToast());
        ((EditText) popup().getContentView().findViewById(R.id.edit_jin_e)).setText("12.5");
        popup().getContentView().findViewById(R.id.btn_zf_confirm).performClick();
        assertEquals("请填写正确的充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) popup().getContentView().findViewById(R.id.edit_jin_e)).setText("100");
        popup().getContentView().findViewById(R.id.btn_zf_confirm).performClick();

        // An accepted 100 starts the web activity titled with the channel name. The backend's
        // newest order holds that amount, and its number is passed as payNo and ends the url after
        // /pay/.
        Intent web = awaitStarted(main);
        assertEquals(MainWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("银联支付", web.getStringExtra("title"));
        BackendServer.Order order = backend.lastOrder();
        assertEquals(100.0, order.amount, 0);
        assertEquals(order.no, web.getStringExtra("payNo"));
        assertTrue(web.getStringExtra("url").endsWith("/pay/" + order.no));
    }

    private Intent scanPayScreen(int position, String amount) throws Exception
    {
        View tab = rechargeTab();
        shadowOf((ListView) tab.findViewById(R.id.xianshang_list)).performItemClick(position);
        tab.findViewById(R.id.btn_zf).performClick();
        Intent intent = awaitStarted(main);
        assertEquals(weixinpayActivity.class.getName(), intent.getComponent().getClassName());
        weixinpayActivity screen = Robolectric.buildActivity(weixinpayActivity.class, intent).setup().get();
        TextView balance = (TextView) screen.findViewById(R.id.yue_tv);
        String expected = String.format("%.2f", user.balance);
        assertTrue(await(() -> expected.equals(balance.getText().toString())));
        ((EditText) screen.findViewById(R.id.money_edit)).setText(amount);
        screen.findViewById(R.id.btn_next).performClick();
        return awaitStarted(screen);
    }

    @Test
    public void scanChannelChecksTheRangeAndPostsTheRecharge() throws Exception
    {
        View tab = rechargeTab();
        // Position 1 is channel 12, and the screen's message repeats its 10-3000 range. An amount
        // of 5000 is refused as above the maximum and 12.5 as malformed. The next button stays
        // enabled after a refusal, so the user can retry.
        shadowOf((ListView) tab.findViewById(R.id.xianshang_list)).performItemClick(1);
        tab.findViewById(R.id.btn_zf).performClick();
        weixinpayActivity screen = Robolectric.buildActivity(weixinpayActivity.class, awaitStarted(main)).setup().get();
        assertEquals("金额范围：10-3000元，推荐使用，支付后立即到账", ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());
        ((EditText) screen.findViewById(R.id.money_edit)).setText("5000");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("充值金额最高3000元", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.money_edit)).setText("12.5");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());

        // The valid amount of 50 goes through a fresh tab and screen. The code activity receives
        // the amount as text, the channel id 12 as paytype, and a result whose value is the
        // backend's newest order number.
        Intent code = scanPayScreen(1, "50");
        assertEquals(WeixinCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("50", code.getStringExtra("money"));
        assertEquals("12", code.getStringExtra("paytype"));
        assertEquals(backend.lastOrder().no, ((com.bririvan.yalebao.model.ReChargeBaseData) code.getSerializableExtra("result")).getResult());
    }

    private WeixinCodeActivity codeScreen(Intent intent) throws Exception
    {
        WeixinCodeActivity screen = Robolectric.buildActivity(WeixinCodeActivity.class, intent).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.code_image);
        assertTrue(await(() -> screen.findViewById(R.id.has_chongzhi).isEnabled()));
        assertEquals(backend.lastOrder().no, ((TextView) screen.findViewById(R.id.ordernum_tv)).getText().toString());
        assertNotNull(image.getDrawable());
        return screen;
    }

    private void paid(Activity screen, Class<?> expected) throws Exception
    {
        screen.findViewById(R.id.has_chongzhi).performClick();
        Intent next = awaitStarted(screen);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void codeScreenShowsTheQrAndAsksThePaymentState() throws Exception
    {
        WeixinCodeActivity screen = codeScreen(scanPayScreen(1, "50"));
        // The QR image is decoded to a bitmap 300 pixels wide.
        assertTrue(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.code_image)).getDrawable()).getBitmap().getWidth() == 300);
        // Tapping before the backend has marked the order shows the waiting dialog. The test
        // dismisses it by hand before marking the order paid.
        screen.findViewById(R.id.has_chongzhi).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog1 && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("充值中，请稍候", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        backend.markPaid(backend.lastOrder().no);
        // After markPaid, the same tap opens the result page, and the balance becomes 100 + 50 =
        // 150.
        paid(screen, WeixinResultActivity.class);
        assertEquals(150.0, user.balance, 0);

        // Position 2 is channel 17. Marking its order failed sends the paid tap to the fail page
        // instead.
        WeixinCodeActivity page = codeScreen(scanPayScreen(2, "20"));
        backend.markFailed(backend.lastOrder().no);
        paid(page, WeixinFailActivity.class);

        // resolve type 3 has no display, so the page says so and does not wait on
        Intent third = new Intent(RuntimeEnvironment.getApplication(), WeixinCodeActivity.class);
        // Gson fills the result object from JSON holding the newest order number and a pay url on
        // the stub's port. The intent then carries a bean whose only set field is the resolve
        // type.
        third.putExtra("result", new com.google.gson.Gson().fromJson("{\"result\":\"" + backend.lastOrder().no + "\",\"payurl\":\"http://127.0.0.1:"
                + backend.getPort() + "/pay/" + backend.lastOrder().no + "\"}", com.bririvan.yalebao.model.ReChargeBaseData.class));
        third.putExtra("money", "20");
        third.putExtra("paytype", "19");
        PayTypeBean resolveThree = new PayTypeBean();
        resolveThree.setResolveType(3);
        third.putExtra("payTypeBean", resolveThree);
        Robolectric.buildActivity(WeixinCodeActivity.class, third).setup();
        // The dialog must show and carry that exact message. Waiting on both avoids reading an
        // earlier dialog.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog1 && ShadowDialog.getLatestDialog().isShowing()
                && "网络繁忙，请稍后再试".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString())));
    }

    @Test
    public void offlineRecordsAndServiceEntries() throws Exception
    {
        View tab = rechargeTab();
        // The single offline row opens the account list, which shows the account number given to
        // addChannel.
        shadowOf((ListView) tab.findViewById(R.id.xianxia_list)).performItemClick(0);
        Intent account = awaitStarted(main);
        assertEquals(GetZZZHlistActivity.class.getName(), account.getComponent().getClassName());
        Activity accountScreen = Robolectric.buildActivity(GetZZZHlistActivity.class, account).setup().get();
        assertEquals("6222 0000 1111 2222", ((TextView) accountScreen.findViewById(R.id.tv_account)).getText().toString());

        // An order of 300 is placed through channel 4's popup. The records screen then lists
        // exactly one entry, whose text holds the amount with two decimals followed by a status.
        payInPopup(tab, 0, "300");
        awaitStarted(main);
        tab.findViewById(R.id.iv_chongzhi_jilu).performClick();
        Intent records = awaitStarted(main);
        Activity recordScreen = Robolectric.buildActivity(XianxiaTijiaoJiluActivity.class, records).setup().get();
        ListView list = (ListView) recordScreen.findViewById(R.id.list);
        assertTrue(await(() -> list.getAdapter().getCount() == 1));
        assertTrue(list.getAdapter().getItem(0).toString().contains("300.00元  充值中"));

        // The service icon on the same tab opens CustomServiceActivity.
        tab.findViewById(R.id.iv_kefu).performClick();
        assertEquals(CustomServiceActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void thirdPartyLoginBindsAnAccount() throws Exception
    {
        // The backend user's oauthState and the stored login type are both set before the tab
        // opens. The test reads the fragment's private state field by reflection and waits for it
        // to become 1. Only then does tapping pay open the bind form instead of the amount popup.
        user.oauthState = 1;
        CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_TYPE, "2");
        View tab = rechargeTab();
        java.lang.reflect.Field state = ChongZhiFragment2.class.getDeclaredField("state");
        state.setAccessible(true);
        assertTrue(await(() -> {
            try
            {
                return state.getInt(ChongZhiFragment2.fragment) == 1;
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }));
        tab.findViewById(R.id.btn_zf).performClick();
        PopupWindow bind = popup();
        View form = bind.getContentView();
        // Submitting the empty form puts a hint under the user name field. Different passwords put
        // a hint under the confirm field. With matching passwords, an introducer code and the
        // agreement box checked, the popup closes and a toast follows.
        form.findViewById(R.id.img_register).performClick();
        assertEquals("请输入您的账号", ((TextView) form.findViewById(R.id.tv_user_name_tishi)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_register_username)).setText("carol99");
        ((EditText) form.findViewById(R.id.edit_register_psw)).setText("abc12345");
        ((EditText) form.findViewById(R.id.edit_register_rppsw)).setText("abc12346");
        form.findViewById(R.id.img_register).performClick();
        assertEquals("两次密码不一致", ((TextView) form.findViewById(R.id.tv_user_con_psw_tishi)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_register_rppsw)).setText("abc12345");
        ((EditText) form.findViewById(R.id.edit_register_introduce)).setText("30001");
        ((CheckBox) form.findViewById(R.id.ck_xieyi)).setChecked(true);
        form.findViewById(R.id.img_register).performClick();
        assertTrue(await(() -> !bind.isShowing()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding renames both the app's cached user bean and the backend record. It also clears
        // oauthState and stores the introducer code as pid.
        assertEquals("carol99", CustomApplication.app.userBaseBean.getUser_name());
        assertEquals("carol99", user.name);
        assertEquals(0, user.oauthState);
        assertEquals("30001", user.pid);
    }

    @Test
    public void tipDialogShowsTheRatesOnceADay() throws Exception
    {
        rechargeTab();
        // The tip dialog appears on the first visit to the tab without any tap.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ChongzhitishiDialog));
        ChongzhitishiDialog tip = (ChongzhitishiDialog) ShadowDialog.getLatestDialog();
        assertEquals("充值优惠", tip.tv_title.getText().toString());
        CharSequence text = tip.tv_tishi.getText();
        assertEquals("首次充值赠送1.5%，再次充值赠送1.0%", text.toString());
        // Each rate in the text must lie under a ForegroundColorSpan.
        for (String rate : new String[] {"1.5%", "1.0%"})
        {
            int at = text.toString().indexOf(rate);
            assertTrue(rate, ((Spanned) text).getSpans(at, at + rate.length(), ForegroundColorSpan.class).length > 0);
        }
        tip.dismiss();
        // whole and two-decimal rates are coloured from their first digit
        Spanned rates = ChongZhiFragment2.fragment.parseValueColor("赠送15%，或1.25%");
        for (int at : new int[] {2, 7})
        {
            assertTrue(String.valueOf(at), rates.getSpans(at, at, ForegroundColorSpan.class).length > 0);
        }

        // Leaving and coming back shows a new tip dialog. The rate endpoint is still hit only
        // once, so the second dialog reuses the rates fetched the first time.
        main.performClickBtn(0);
        rechargeTab();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog() instanceof ChongzhitishiDialog));
        assertEquals(1, backend.hits("/api/GetTransBankRate"));
    }

    @Test
    public void rechargeScreenListsChannelsAndPays() throws Exception
    {
        // The main activity's recharge button opens a separate recharge activity with the same
        // sorted online list. Tapping pay without choosing a row uses the first, pre-checked
        // channel 4.
        main.findViewById(R.id.btn_recharge).performClick();
        Intent intent = awaitStarted(main);
        ChongzhiActivity2 screen = Robolectric.buildActivity(ChongzhiActivity2.class, intent).setup().get();
        assertEquals("充值", ((TextView) screen.findViewById(R.id.btn_title)).getText().toString());
        ListView online = (ListView) screen.findViewById(R.id.xianshang_list);
        assertTrue(await(() -> online.getAdapter() != null && online.getAdapter().getCount() == 4));
        assertEquals("4 12 17 5", channels(online));
        screen.findViewById(R.id.btn_zf).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.edit_jin_e)).setText("100");
        pop.findViewById(R.id.btn_zf_confirm).performClick();
        Intent web = awaitStarted(screen);
        assertEquals(MainWebActivity.class.getName(), web.getComponent().getClassName());
        // Once the web page starts, the recharge activity finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dinpayChannelSigningFailsWithThePlaceholderKey() throws Exception
    {
        // Position 3 is channel 5. The backend records the order of 100, yet the flow ends in a
        // network-error toast.
        payInPopup(rechargeTab(), 3, "100");
        assertTrue(await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(100.0, backend.lastOrder().amount, 0);
    }

    @Test
    public void expiredSessionEndsInTheLoginPopup() throws Exception
    {
        // Sessions are expired before the tab switch, so the tab's first request fails. A dialog
        // appears and the app's login flag is cleared. Confirming the dialog sends the main
        // activity back to index 0 and shows the popup that holds the login button.
        backend.expireSessions();
        main.performClickBtn(1);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog1 && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("长时间未登录，需要重新登录！", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(CustomApplication.app.isLogin);
        ((MyDialog1) dialog).btn_confirm.performClick();
        assertEquals(0, MainActivity.selectIndex);
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.btn_login));
    }
}
