/*
 * Holds the result of an IP lookup: the address, the long and short country names, region, city
 * and a success flag. toLocalData2 converts it into the wider LocalData2 shape.
 */
package com.valtavo.master.iranvpn.data;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * ip address details
 */
public final class LocalData implements Serializable {

    public static final long serialVersionUID = 1L;
    public boolean result;
    public String ip;
    public String country_long;
    public String country_short;
    public String region;
    public String city;

    public String getCity() {
        return city;
    }

    public String getCountry_long() {
        return country_long;
    }

    public String getCountry_short() {
        return country_short;
    }

    public String getIp() {
        return ip;
    }

    public String getRegion() {
        return region;
    }

    public boolean isResult() {
        return result;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry_long(String country_long) {
        this.country_long = country_long;
    }

    public void setCountry_short(String country_short) {
        this.country_short = country_short;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * 对象转换
     */
    public LocalData2 toLocalData2() {
        // Only country_long, region, city and ip are carried over, so country_short and result are
        // dropped. The time zone is not taken from the lookup but from the device's default zone,
        // e.g. UTC.
        LocalData2 localData2 = new LocalData2();
        localData2.setCountryName(this.country_long);
        localData2.setRegionName(this.region);
        localData2.setCityName(this.city);
        localData2.setIpAddress(this.ip);
        localData2.setTimeZone(TimeZone.getDefault().getID());
        return localData2;
    }
}
