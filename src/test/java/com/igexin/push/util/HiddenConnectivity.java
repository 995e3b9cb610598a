package com.igexin.push.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The SDK asks for the connectivity service under its hidden name (""): the device answers that name with it. */
public final class HiddenConnectivity {
    private HiddenConnectivity() {
    }

    /** Answers "" with the connectivity service, its Wi-Fi in the given state; the returned shadow changes it later. */
    public static ShadowConnectivityManager answer(NetworkInfo.State wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("", connectivity);
        ShadowConnectivityManager network = Shadow.extract(connectivity);
        setWifi(network, wifi);
        return network;
    }

    public static void setWifi(ShadowConnectivityManager network, NetworkInfo.State state) {
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
