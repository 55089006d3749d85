/*
 * Robolectric tests for the launch route. The launcher activity from launcher() syncs init data
 * from the server into SPUtil preferences and the LitePal city table, and then starts
 * LoginActivity or MainActivity depending on the stored session. Tests set the server state,
 * stored preferences or the Volley queue's request listeners before launching. They then read back
 * what was stored, which screen started next and which toasts appeared. A stored init-data version
 * that matches the server's makes the launcher skip fetching the lists again.
 */
package com.sz.obmerchant;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.CityModel;
import com.sz.obmerchant.util.SPUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher syncs the init data and routes by session; an expired session returns to login. */
public class LaunchTest extends AppTestBase {

    /** Opens the launcher and returns the screen it starts next. */
    private String launch() {
        // getNextStartedActivity consumes that start, so a later peek sees only a second start.
        return shadowOf(launcher()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallStoresInitDataThenOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
        // On a fresh install every list is stored from the server's init data, for example four
        // categories and five units.
        assertEquals(4, SPUtil.getCategoryList(SPUtil.CATEGORY).size());
        assertEquals(5, SPUtil.getUnitList(SPUtil.UNIT).size());
        assertEquals("全部", SPUtil.getOrderSortList(SPUtil.ORDER_STATUS).get(0).getName());
        assertEquals(4, SPUtil.getBankList(SPUtil.BANK).size());
        assertEquals("4008001234", SPUtil.getServerPhoneList(SPUtil.SERVER_PHONE).get(0).getValue());
        assertEquals("3", SPUtil.getWithManDayList(SPUtil.WITHDRAW_MAN_DAY).get(0).getValue());
        assertEquals("100", SPUtil.getWithManDayList(SPUtil.MERCHANT_PAYMENT_WITHDRAWAL_MONEY).get(0).getValue());
        assertEquals("50", SPUtil.getNameValueModelList(SPUtil.RECOMMENDED_FREEZE).get(0).getValue());
        assertTrue(SPUtil.getCopyRightList(SPUtil.COPY_RIGHT).get(0).getValue().startsWith("Copyright"));
        assertTrue(SPUtil.getNameValueModelList(SPUtil.ABOUT_US).get(0).getValue().endsWith("pages/about_us.html"));
        assertTrue(SPUtil.getNameValueModelList(SPUtil.USER_AFREEMENT).get(0).getValue().endsWith("pages/user_agreement.html"));
        // One stored CityModel row for each city_level entry in the server's init data.
        assertEquals(server.state().getJSONObject("init").getJSONArray("city_level").size(), DataSupport.findAll(CityModel.class).size());
        // The stored version equals the server's; -1 is only the default when none was saved.
        assertEquals(server.state().getIntValue("initDataVersion"), SPUtil.getData(RuntimeEnvironment.getApplication(), SPUtil.INITDATA_VERSION, -1));
        // one login screen, no session error on a first start
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A first start with no session must not show the session-expiry toast.
        assertFalse(ShadowToast.showedToast("请重新登录"));
    }

    /** A stored session is refreshed from the server; an unchanged init-data version is not fetched again. */
    @Test
    public void storedSessionIsRefreshedThenOpensMain() {
        // Storing the server's current version first should make the launcher skip the init-data
        // fetch, which the empty category and unit lists below confirm.
        SPUtil.saveData(RuntimeEnvironment.getApplication(), SPUtil.INITDATA_VERSION, server.state().getIntValue("initDataVersion"));
        String token = signIn().getToken();
        // Status is changed on the server after sign-in, so a stored status of 2 proves the
        // launcher refreshed the session.
        server.state().getJSONArray("accounts").getJSONObject(0).put("status", 2);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(token, SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken());
        assertEquals(2, SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus());
        assertTrue(SPUtil.getCategoryList(SPUtil.CATEGORY).isEmpty());
        assertTrue(SPUtil.getUnitList(SPUtil.UNIT).isEmpty());
    }

    /** The init data cannot be fetched (server gone after the version check): login opens on the cached data. */
    @Test
    public void initDataFailureStillOpensLogin() {
        // The listener fires when a request is queued, so the init-data request is the first to
        // find the server stopped.
        APP.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/" + Constant.getInitData)) {
                server.stop();
            }
        });
        assertEquals(LoginActivity.class.getName(), launch());
        // Restarted right after the launch, so only the init-data request met a stopped server.
        server.start();
        // The version stays unsaved, at its default of -1, when the init data could not be
        // fetched.
        assertEquals(-1, SPUtil.getData(RuntimeEnvironment.getApplication(), SPUtil.INITDATA_VERSION, -1));
    }

    /** A city entry without a value keeps the stored cities, at launch and when Main refetches them. */
    @Test
    public void cityEntryWithoutValueKeepsCities() {
        // The server answers with a null city_level entry in its init data.
        server.state().getJSONObject("init").put("city_level", null);
        List<String> done = new ArrayList<>();
        // Records the URL of each finished request, so the wait below can tell when Main's
        // init-data request has completed.
        APP.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                done.add(request.getUrl());
            }
        });
        assertEquals(LoginActivity.class.getName(), launch());
        // The other lists are still stored; only the city table is left as it was, which is empty
        // on a fresh install.
        assertEquals(5, SPUtil.getUnitList(SPUtil.UNIT).size());
        // Cleared so the wait below matches only requests made after MainActivity opens.
        done.clear();
        signIn();
        open(MainActivity.class);
        waitFor(() -> done.stream().anyMatch(url -> url.endsWith("/" + Constant.getInitData)));
        // Still empty, because the null entry neither filled nor broke the city table.
        assertTrue(DataSupport.findAll(CityModel.class).isEmpty());
    }

    @Test
    public void expiredSessionReturnsToLoginAndClearsIt() {
        signIn();
        // Clearing every session on the server makes the stored token invalid.
        server.state().getJSONObject("sessions").clear();
        assertEquals(LoginActivity.class.getName(), launch());
        waitForToast("请重新登录");
        // Besides the screen change, the locally stored token is removed.
        assertNull(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken());
    }

    /** MainActivity refetches an empty city table; offline every try fails at once, and it gives up after four. */
    @Test
    public void cityRetriesEndOfflineAfterFourTries() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each city request fails at once instead of reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        // Only create() runs, and the four toasts are counted as soon as it returns, so all four
        // tries and failures happen within it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("暂时无网络，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Destroyed by hand, since this controller was built outside open().
        main.destroy();
    }
}
