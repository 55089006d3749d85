/*
 * Two tests cover a connectivity receiver and the welcome guide. The first sends connectivity
 * broadcasts and checks that the network error toast appears only after every network is reported
 * down. The second pages through the guide's three-page ViewPager. It checks that the start button
 * shows only on the last page and that the last page, start and skip each toast.
 */
package com.sz.obmerchant;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network-lost toast and the welcome guide. */
public class SystemTest extends AppTestBase {

    @Test
    public void networkLostToastsOnOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The message is read from the string resource, so the test follows the resource's text.
        String error = app.getString(R.string.network_error);
        open(LoginActivity.class);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

        // still connected (mobile up): no toast
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receiver; with mobile still up, it must not toast.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast(error));

        // Mobile and Wi-Fi are both marked disconnected, so no network type is left connected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        // With no active network and the no-connectivity extra set, the broadcast below reports
        // the device fully offline.
        cm.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitForToast(error);
    }

    @Test
    public void welcomeGuideShowsStartOnlyOnLastPage() {
        WelActivity wel = open(WelActivity.class);
        // The pager is the first child of the act_wel_viewpager view, not that view itself.
        ViewPager pager = (ViewPager) ((ViewGroup) wel.findViewById(R.id.act_wel_viewpager)).getChildAt(0);
        View start = wel.findViewById(R.id.act_wel_btn_start);
        assertEquals(3, pager.getAdapter().getCount());
        // On the first of the three pages, the start button is hidden.
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        // The looper is idled before checking the last page, so any work posted by the page change
        // has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(ShadowToast.showedToast("滑到最后一页"));
        click(wel, R.id.act_wel_btn_start);
        assertTrue(ShadowToast.showedToast("立即体验"));

        // Paging back from the last page hides the start button again.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        click(wel, R.id.act_wel_btn_skip);
        assertTrue(ShadowToast.showedToast("跳过"));
    }
}
