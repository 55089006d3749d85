/*
 * On each broadcast it delivers, it checks the mobile and Wi-Fi networks and shows the
 * network_error toast when neither reports connected. Other network types are not checked.
 */
package com.sz.obmerchant.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sz.obmerchant.R;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.util.ToastUtil;

public class NetWorkConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on devices lacking that network type, hence the null checks;
        // the connected case deliberately does nothing.
        if ((networkInfo != null && networkInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
            //Do Nothing  
        } else {
            ToastUtil.showToastWithoutContext(APP.getInstance().getResources().getString(R.string.network_error));
        }
    }
}
