/*
 * Checks NetDataManager.postData with no active network. Robolectric's ConnectivityManager shadow
 * reports no network. The test records which callbacks run and reads the latest toast.
 */
package cn.drasato.ispeaking.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.drasato.ispeaking.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetDataManagerTest {

    /** Offline, a request is not sent: the user sees the network error and the caller is stopped. */
    @Test
    public void offlineRequestShowsNetErrorAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<String> events = new ArrayList<String>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "1");
        // The request goes to a URL that is never reached. The callback appends one word per
        // method called, so the list shows which callbacks ran and in what order.
        NetDataManager.getInStance().postData(app, "https://api.host-a.example/XDFApps/appios/any", params,
                true, false, new NetDataCallBack() {
                    public void requestStart() { events.add("start"); }
                    public void requestStop() { events.add("stop"); }
                    public void requestStringSuccess(String json) { events.add("success"); }
                    public void requestFaile(int statusCode, String json) { events.add("fail"); }
                });
        // Only requestStop runs: the request never starts, succeeds or fails.
        assertEquals("[stop]", events.toString());
        // The toast must match the app's net_error string resource.
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
