// Stand-in for the Baidu location SDK (not served): one located position; only its city is read.
package com.baidu.location;

public class BDLocation {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
