/*
 * Passes the city name from each location result to an UpdateCity callback, skipping results whose
 * city is null or blank.
 */
package cn.drasato.ispeaking.ui.base;

import cn.drasato.ispeaking.utils.Lg;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

    private UpdateCity updateCity;

    public MyLocationListener(UpdateCity updateCity) {
        this.updateCity = updateCity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        String cityS = location.getCity();
        // Blank means empty after trim, so "  " is dropped. The callback gets the untrimmed
        // string.
        if (cityS == null || cityS.trim().equals("")) {
            return;
        } else {
            updateCity.update(cityS);
            Lg.i("----city-----", cityS + "-------");
        }

    }
    public interface  UpdateCity{
        void update(String city);
    }

}
