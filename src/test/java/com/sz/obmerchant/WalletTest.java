/*
 * Robolectric tests that drive MainActivity's wallet tab and the screens it opens: the five
 * statement lists, the withdrawal screen with its password dialog, and bank card management. Each
 * test reads or edits the first account in server.state() through account(), then compares the
 * screens with what data() gets from the same server, so the expected counts and amounts come from
 * the server and are not fixed in the test. walletTab() is the usual first step: it opens tab 3
 * and waits for the amounts, so later clicks land on a loaded screen. Dialogs, toasts and started
 * activities are read through Robolectric's shadows.
 */
package com.sz.obmerchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.SDWheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.sz.obmerchant.OrderTest.column;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {
    /** The wallet's five statement rows, by type 1 to 5, and the list each opens. */
    private static final int[] ROWS = {R.id.fragment_wallet_rl_reconciliation, R.id.fragment_wallet_rl_withdraw,
            R.id.fragment_wallet_rl_fr, R.id.fragment_wallet_rl_loan, R.id.fragment_wallet_rl_subsidy};
    /**
     * The tests loop t from 1 to 5 and use ROWS[t - 1], SCREENS.get(t - 1) and "&type=" + t
     * together, so both lists must keep the same order or a row would be paired with the wrong
     * screen and query.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(ReconciliationListActivity.class,
            WithDrawListActivity.class, ShareInProfitsActivity.class, PaymentForGoodsActivity.class, SubsidyListActivity.class);

    /** The server's five amounts. */
    @Test
    public void walletAmounts() {
        MainActivity main = walletTab();
        JSONObject w = data("getWalletInfo", "");
        // ids and keys are parallel: the amount in ids[i] must equal the server's keys[i] after a
        // ￥ sign, e.g. the hk view against withdrawalCargoMoney.
        int[] ids = {R.id.fragment_wallet_tv_money_ktx, R.id.fragment_wallet_tv_money_hk, R.id.fragment_wallet_tv_money_fr,
                R.id.fragment_wallet_tv_money_dzz, R.id.fragment_wallet_tv_money_bt};
        String[] keys = {"withdrawalMoney", "withdrawalCargoMoney", "withdrawalFenRunMoney", "reconciliationMoney", "subsidiesMoney"};
        for (int i = 0; i < 5; i++) {
            // The check compares strings, so the screen must show the server's value unchanged
            // after the ￥ sign.
            assertEquals("￥" + w.getString(keys[i]), text(main, ids[i]));
        }
    }

    /** No card, unapproved shop (status 2), no payment password. */
    @Test
    public void walletEntryRules() {
        JSONObject m = account();
        // put returns the replaced value, so bank keeps the bound card for the second half of the
        // test.
        Object bank = m.put("bank", null);
        m.put("status", 2);
        m.put("payPassword", "");
        MainActivity main = walletTab();
        // With no card, withdraw opens the empty-card dialog instead of starting a screen.
        click(main, R.id.fragment_wallet_tv_withdraw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还没有绑定银行卡，请先添加银行卡"));
        // Adding a card from that dialog is refused while the shop is unapproved, and the dialog
        // stays open until cancel.
        dialog.findViewById(R.id.dialog_bank_card_empty_add_bank_card).performClick();
        assertEquals("店铺资料审核未通过，请提交审核", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_bank_card_empty_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Password management asks for a card first, while card management is refused for the shop
        // status.
        click(main, R.id.fragment_wallet_tv_password_manage);
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        click(main, R.id.fragment_wallet_tv_bankcard_manage);
        assertEquals("店铺资料审核未通过，请提交审核", ShadowToast.getTextOfLatestToast());
        // None of the clicks above started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        m.put("bank", bank);
        m.put("status", 3);
        m.getJSONArray("statements").add(JSON.parseObject("{type: 5, money: 20}")); // a new subsidy marks the reload
        // Leaving tab 3 and coming back makes the wallet load again; the wait then holds until the
        // subsidy total includes the added 20.
        click(main, R.id.act_main_tab_0);
        click(main, R.id.act_main_tab_3);
        waitFor(() -> text(main, R.id.fragment_wallet_tv_money_bt).equals("￥100.00"));
        // With a card and an approved shop, the empty payPassword is now the check that stops
        // withdrawal.
        click(main, R.id.fragment_wallet_tv_withdraw);
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        click(main, R.id.fragment_wallet_tv_password_manage);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordManageActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes this fail if the extra is missing, so the screen must be told
        // explicitly that a password is not being bound.
        assertFalse(next.getBooleanExtra("isBindPassword", true));
    }

    /** Each row opens its list on the current month. */
    @Test
    public void fiveStatementLists() {
        MainActivity main = walletTab();
        String[] titles = {"对账列表", "提现列表", "分润列表", "货款列表", "补贴列表"};
        for (int t = 1; t <= 5; t++) {
            click(main, ROWS[t - 1]);
            Activity list = follow(main, SCREENS.get(t - 1));
            assertTrue(texts(list.getWindow().getDecorView()).contains(titles[t - 1]));
            // month(0) gives the current month in the list header's form, e.g. "2024年3月" style
            // with no zero padding.
            assertEquals(month(0), text(list, R.id.act_wallet_detail_top_time));
            // Asked by type only, with no month or page, this gives the rows the list's first load
            // must reach.
            JSONArray expected = data("getWalletDetailInfo", "&type=" + t).getJSONArray("data");
            RecyclerView rv = list.findViewById(R.id.act_wallet_detail_recyclerview);
            // The adapter may still be null before the first answer arrives, hence the null check
            // inside the wait.
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == expected.size());
            JSONObject first = expected.getJSONObject(0);
            // The subsidy list (type 5) shows the amount without ￥, the other four with it; each
            // type needs at least one row for getJSONObject(0).
            assertEquals(t == 5 ? first.getString("money") : "￥" + first.getString("money"),
                    column(rv, R.id.item_wallet_detail_list_info2).get(0));
        }
    }

    /** Arrows, date picker, empty month, paging. */
    @Test
    public void statementMonthsAndPaging() {
        MainActivity main = walletTab();
        click(main, R.id.fragment_wallet_rl_loan);
        PaymentForGoodsActivity list = follow(main, PaymentForGoodsActivity.class);
        RecyclerView rv = list.findViewById(R.id.act_wallet_detail_recyclerview);
        // The loan list starts with 10 rows; the counts 10, then 12 after one scroll to the end,
        // then the no-more-data toast, trace a first page of 10 and a second of 2.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        click(list, R.id.act_wallet_detail_iv_left);
        assertEquals(month(-1), text(list, R.id.act_wallet_detail_top_time));
        // The previous month holds 2 loan rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(list, R.id.act_wallet_detail_iv_right);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        click(list, R.id.act_wallet_detail_iv_right);
        assertEquals(month(1), text(list, R.id.act_wallet_detail_top_time));
        // The next month has no rows, so the empty view shows and the list is hidden.
        waitFor(() -> list.findViewById(R.id.act_wallet_detail_tv_empty_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        click(list, R.id.act_wallet_detail_top_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first SDWheelView found is the year wheel; the month wheel is child 2 of the same
        // parent.
        SDWheelView year = find(picker.getWindow().getDecorView(), SDWheelView.class);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the year, so from January this selects the previous year and month
        // 12; MONTH is 0-based, hence the + 1.
        c.add(Calendar.MONTH, -1);
        year.setSelected(String.valueOf(c.get(Calendar.YEAR)));
        ((SDWheelView) ((ViewGroup) year.getParent()).getChildAt(2)).setSelected(String.valueOf(c.get(Calendar.MONTH) + 1));
        ((OBDialogCustom) picker).mTvConfirm.performClick();
        assertEquals(month(-1), text(list, R.id.act_wallet_detail_top_time));
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 2);
        // The previous month's two rows, in the order the list shows them.
        assertEquals(List.of("0995", "0988"), column(rv, R.id.item_wallet_detail_list_info1));
        click(list, R.id.act_wallet_detail_iv_right);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The first scroll to the end loads the second page; the second finds nothing more and
        // gives the toast.
        scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        scrollToEnd(rv);
        waitForToast("暂无更多数据");
        // A pull refreshes back to the first page alone.
        pull(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }

    /** A list whose first load failed still changes month. */
    @Test
    public void statementListsAfterFailedFirstLoad() {
        MainActivity main = walletTab();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Last month as the server's thisMonth value, year and month joined by "/", e.g. month
        // index 0 gives "/1".
        String before = "&thisMonth=" + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1);
        for (int t = 1; t <= 5; t++) {
            int row = ROWS[t - 1];
            Class<? extends Activity> screen = SCREENS.get(t - 1);
            // The row click and the list's first load run offline, so the list opens after a
            // failed load; the left arrow must still load last month.
            Activity list = offline(() -> {
                click(main, row);
                return follow(main, screen);
            });
            RecyclerView rv = list.findViewById(R.id.act_wallet_detail_recyclerview);
            // The row count the server holds for this type and last month.
            int expected = data("getWalletDetailInfo", "&type=" + t + before).getJSONArray("data").size();
            click(list, R.id.act_wallet_detail_iv_left);
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == expected);
        }
    }

    /** A page whose load failed comes with the next pull-up. */
    @Test
    public void statementPageAfterFailedLoadMore() {
        JSONArray statements = account().getJSONArray("statements");
        long now = System.currentTimeMillis();
        // Ten statements dated now for each of types 1, 2, 3 and 5 push each of these lists past
        // one page; type 4 gets none, its current month already holding more than a page, as
        // statementMonthsAndPaging shows.
        for (int i = 0; i < 10; i++) {
            for (int t : new int[]{1, 2, 3, 5}) {
                statements.add(JSON.parseObject("{type: " + t + ", money: 1, created: " + now + ", arrival: " + now + "}"));
            }
        }
        MainActivity main = walletTab();
        for (int t = 1; t <= 5; t++) {
            click(main, ROWS[t - 1]);
            Activity list = follow(main, SCREENS.get(t - 1));
            RecyclerView rv = list.findViewById(R.id.act_wallet_detail_recyclerview);
            // The full first page of 10 plus whatever the server gives for page 2.
            int expected = 10 + data("getWalletDetailInfo", "&type=" + t + "&pageNo=2").getJSONArray("data").size();
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
            // This load-more fails offline; the next one must still work, which needs the list to
            // end its loading state after the failure, since the XRecyclerView here ignores
            // load-more until loadMoreComplete.
            offline(() -> scrollToEnd(rv));
            scrollToEnd(rv);
            waitFor(() -> rv.getAdapter().getItemCount() == expected);
        }
    }

    /** The right password withdraws; amounts and the withdrawals list follow. */
    @Test
    public void withdrawWithPayPassword() {
        MainActivity main = walletTab();
        // The cargo amount before withdrawing, to check the exact decrease below.
        double cargo = data("getWalletInfo", "").getDoubleValue("withdrawalCargoMoney");
        WithDrawActivity w = withdrawScreen(main);
        // The two notices, the holder's name and the cargo hint with its minimum of 100.
        assertEquals(List.of("1.一天之内只能操作一次提现噢！预计3日到账", "2.推荐使用中国工商银行噢", "持卡人\t李明", "最小提现额度为100，且为100整数倍"),
                List.of(text(w, R.id.act_withdraw_tv_first), text(w, R.id.act_withdraw_bank_tv_second), text(w, R.id.act_withdraw_userName), hint(w)));
        // 300 passes the checks: at least 100 and a multiple of 100; the dialog must name the type
        // 货款 and the amount.
        type(w, R.id.act_withdraw_withdrawNum, "300");
        click(w, R.id.act_withdraw_tv_next);
        enterPassword(List.of("货款", "￥300"), "123456");
        waitFor(w::isFinishing);
        // A successful withdrawal finishes the screen and starts MainActivity, which follow picks
        // up.
        MainActivity back = follow(w, MainActivity.class);
        click(back, R.id.act_main_tab_3);
        JSONObject after = data("getWalletInfo", "");
        // The server lowered the cargo amount by exactly 300; the 0.001 delta absorbs double
        // rounding.
        assertEquals(cargo - 300, after.getDoubleValue("withdrawalCargoMoney"), 0.001);
        waitFor(() -> text(back, R.id.fragment_wallet_tv_money_hk).equals("￥" + after.getString("withdrawalCargoMoney")));
        click(back, R.id.fragment_wallet_rl_withdraw);
        WithDrawListActivity list = follow(back, WithDrawListActivity.class);
        RecyclerView rv = list.findViewById(R.id.act_wallet_detail_recyclerview);
        // Row 0 is the newest withdrawal, shown with two decimals.
        waitFor(() -> rv.getAdapter() != null && column(rv, R.id.item_wallet_detail_list_info2).get(0).equals("￥300.00"));
    }

    /** A withdrawal still goes through when the withdrawal info failed to load. */
    @Test
    public void withdrawWithoutInfo() {
        MainActivity main = walletTab();
        // Opened directly rather than through withdrawScreen, which waits for the bank name from
        // the info load that fails here.
        WithDrawActivity w = offline(() -> {
            click(main, R.id.fragment_wallet_tv_withdraw);
            return follow(main, WithDrawActivity.class);
        });
        type(w, R.id.act_withdraw_withdrawNum, "300");
        click(w, R.id.act_withdraw_tv_next);
        enterPassword(List.of("货款", "￥300"), "123456");
        waitFor(w::isFinishing);
    }

    /** The checks; profit shares' own minimum; a wrong password. */
    @Test
    public void withdrawChecksAndWrongPassword() {
        WithDrawActivity w = withdrawScreen(walletTab());
        // In order: empty, more than can be withdrawn, below the minimum of 100, not a multiple of
        // 100, and a lone "." read as no amount.
        String[][] cases = {{"", "请输入提现金额"}, {"999999", "当前提现金额已超出可提现金额"},
                {"50", "提现金额必须大于最小提现额度"}, {"250", "提现金额必须为100的倍数"}, {".", "请输入提现金额"}};
        for (String[] c : cases) {
            type(w, R.id.act_withdraw_withdrawNum, c[0]);
            click(w, R.id.act_withdraw_tv_next);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No invalid amount may open the password dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.dialog_password_gp));
        }
        // Choosing profit shares unchecks cargo and lowers the minimum to 50, so 60 passes though
        // it is neither 100 nor a multiple of it.
        click(w, R.id.act_withdraw_cb_fr);
        assertFalse(((android.widget.RadioButton) w.findViewById(R.id.act_withdraw_cb_hk)).isChecked());
        assertEquals("最小提现额度为50", hint(w));
        int entries = account().getJSONArray("statements").size();
        type(w, R.id.act_withdraw_withdrawNum, "60");
        click(w, R.id.act_withdraw_tv_next);
        enterPassword(List.of("分润", "￥60"), "000000");
        waitForToast("支付密码错误");
        // A wrong password adds no statement and keeps the screen open.
        assertEquals(entries, account().getJSONArray("statements").size());
        assertFalse(w.isFinishing());
    }

    /** The bound card; 解除 unbinds it. */
    @Test
    public void bankCardViewAndUnbind() {
        MainActivity main = walletTab();
        click(main, R.id.fragment_wallet_tv_bankcard_manage);
        BankManageActivity b = follow(main, BankManageActivity.class);
        waitFor(() -> text(b, R.id.act_bank_manage_bankName).equals("中国工商银行"));
        // Only the last four digits are shown, in groups of four.
        assertEquals("**** **** **** 6789", text(b, R.id.act_bank_manage_bankNum));
        // The unbind button is the title bar's right view, shared helper from OrderTest.
        View unbind = OrderTest.titleRight(b);
        assertEquals(List.of("解除"), texts(unbind));
        unbind.performClick();
        waitForToast("银行卡解除绑定成功");
        assertNull(account().get("bank"));
        // After unbinding, the screen switches to its empty state and hides the unbind button.
        waitFor(() -> b.findViewById(R.id.act_bank_manage_ll_empty_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.act_bank_manage_rl_content).getVisibility());
        assertEquals(View.GONE, unbind.getVisibility());
    }

    /** 提现 without a card leads to binding one. */
    @Test
    public void addBankCard() {
        account().put("bank", null);
        MainActivity main = walletTab();
        click(main, R.id.fragment_wallet_tv_withdraw);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bank_card_empty_add_bank_card).performClick();
        BankManageActivity b = follow(main, BankManageActivity.class);
        // addBankScreen requires the empty state, which the null bank gives.
        AddBankActivity a = addBankScreen(b);
        pickBank(a, "招商银行");
        pickAddress(a);
        type(a, R.id.act_add_bank_et_bank_num, "6225880112345678");
        type(a, R.id.act_add_bank_et_bank_name, "深圳分行");
        type(a, R.id.act_add_bank_et_bank_detail_address, "福田路1号");
        type(a, R.id.act_add_bank_et_phone, "13800000000");
        click(a, R.id.act_add_bank_tv_submit);
        waitFor(a::isFinishing);
        JSONObject bank = account().getJSONObject("bank");
        // The server stores the bank code CMB for 招商银行, the typed card number, and the region ids
        // of the address dialog's first choices.
        assertEquals(List.of("CMB", "6225880112345678", 110000, 110100, 110101),
                List.of(bank.get("bankValue"), bank.get("cardNumber"), bank.get("provinceId"), bank.get("cityId"), bank.get("areaId")));
        waitFor(() -> text(b, R.id.act_bank_manage_bankName).equals("招商银行"));
        // The last four digits of the card typed above.
        assertEquals("**** **** **** 5678", text(b, R.id.act_bank_manage_bankNum));
    }

    /** Each field's check, in order. */
    @Test
    public void addBankCardChecks() {
        account().put("bank", null);
        MainActivity main = walletTab();
        click(main, R.id.fragment_wallet_tv_bankcard_manage);
        AddBankActivity a = addBankScreen(follow(main, BankManageActivity.class));
        // Each fill keeps its effect, so step i adds one field to all before it; fills and toasts
        // are parallel.
        Runnable[] fills = {() -> { }, () -> type(a, R.id.act_add_bank_et_phone, "12345"),
                () -> type(a, R.id.act_add_bank_et_bank_num, "1234"), () -> type(a, R.id.act_add_bank_et_bank_name, "深圳分行"),
                () -> pickAddress(a), () -> type(a, R.id.act_add_bank_et_bank_detail_address, "福田路1号"),
                () -> type(a, R.id.act_add_bank_et_phone, "13800000000"), () -> type(a, R.id.act_add_bank_et_bank_num, "6225880112345678")};
        // The traced order: all empty checks first (phone, card, branch, region, address), then
        // the phone and card formats with 12345 and 1234, and last the missing bank choice.
        String[] toasts = {"请输入手机号", "请输入银行卡号", "请输入开户支行名称", "请选择开户行所在地区", "请输入开户行详细地址",
                "请输入正确的手机号码", "银行卡号格式不正确", "请选择开户银行"};
        for (int i = 0; i < fills.length; i++) {
            fills[i].run();
            click(a, R.id.act_add_bank_tv_submit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /** The wallet tab once its amounts arrived. */
    private MainActivity walletTab() {
        MainActivity main = launch(R.id.act_main_tab_3);
        // The wait ends only once the reconciliation amount differs from ￥0, so the server data
        // must give reconciliationMoney a nonzero value.
        waitFor(() -> !text(main, R.id.fragment_wallet_tv_money_dzz).equals("￥0"));
        return main;
    }

    private JSONObject account() {
        // Tests edit this object in place; the screens see the changes on their next load, as
        // walletEntryRules shows.
        return server.state().getJSONArray("accounts").getJSONObject(0);
    }

    private JSONObject data(String address, String query) {
        // The query is the stored token plus query, so query must be empty or start with "&"; the
        // returnData string is parsed again as its own JSON.
        return JSON.parseObject(call(address, "token=" + SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken() + query).getString("returnData"));
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        // E.g. offset -1 in January gives last year's "12月", with no zero padding of the month.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    private static String hint(Activity a) {
        // The hint changes with the chosen withdrawal type, which withdrawChecksAndWrongPassword
        // reads after switching.
        return ((EditText) a.findViewById(R.id.act_withdraw_withdrawNum)).getHint().toString();
    }

    private WithDrawActivity withdrawScreen(MainActivity main) {
        click(main, R.id.fragment_wallet_tv_withdraw);
        WithDrawActivity w = follow(main, WithDrawActivity.class);
        // The bank name comes from the withdrawal info, so this waits until that load has filled
        // the screen.
        waitFor(() -> text(w, R.id.act_withdraw_bank_name).equals("中国工商银行"));
        return w;
    }

    /** Checks the password dialog's texts, then types into it. */
    private static void enterPassword(List<String> shown, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(shown));
        // The whole password is set at once; the next check requires the dialog to close on that
        // input alone, with no confirm click.
        find(dialog.findViewById(R.id.dialog_password_gp), EditText.class).setText(password);
        assertFalse(dialog.isShowing());
    }

    private AddBankActivity addBankScreen(BankManageActivity b) {
        // Only works with no bound card, since the add button is reached from the empty state.
        waitFor(() -> b.findViewById(R.id.act_bank_manage_ll_empty_bg).getVisibility() == View.VISIBLE);
        click(b, R.id.act_bank_manage_add_bank);
        AddBankActivity a = follow(b, AddBankActivity.class);
        // The holder's name is filled in from the account, not typed.
        assertEquals("李明", text(a, R.id.act_add_bank_user_name));
        return a;
    }

    private static void pickBank(Activity a, String name) {
        click(a, R.id.act_add_bank_ll_opening_bank);
        ListView banks = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int i = OrderTest.rowsTexts(banks).indexOf(name);
        // The row view is built from the adapter so performItemClick gets the same index and view
        // a tap would.
        banks.performItemClick(banks.getAdapter().getView(i, null, banks), i, i);
        assertEquals(name, text(a, R.id.act_add_bank_tv_bank_name));
    }

    /** Confirms the address dialog's first choices. */
    private static void pickAddress(Activity a) {
        click(a, R.id.act_add_bank_ll_opening_bank_address);
        ((OBDialogCustom) ShadowDialog.getLatestDialog()).mTvConfirm.performClick();
        assertEquals("北京-北京市-东城区", text(a, R.id.act_add_bank_tv_bank_address));
    }
}
