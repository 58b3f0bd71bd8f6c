/*
 * Holds fuller IP details than LocalData, such as ISP, domain, zip code, time zone, usage type and
 * proxy information, as public fields with plain getter and setter pairs. LocalData.toLocalData2
 * fills only the country, region, city, IP and time zone fields, so the others stay null unless a
 * caller sets them.
 */
package com.valtavo.master.iranvpn.data;

import java.io.Serializable;

/**
 * ip address details2
 */
public final class LocalData2 implements Serializable {

    /**
     * The fixed value lets serialized instances be read back as long as the set of fields stays
     * compatible.
     */
    public static final long serialVersionUID = 1L;
    public String countryName;
    public String regionName;
    public String cityName;
    public String ipAddress;
    public String areaCode;
    public String isp;
    public String domain;
    public String zipCode;
    public String timeZone;
    public String netSpeed;
    public String position;
    public String usageType;

    public String getAnonymousProxy() {
        return anonymousProxy;
    }

    public void setAnonymousProxy(String anonymousProxy) {
        this.anonymousProxy = anonymousProxy;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }



    /**
     * These are ordinary fields even though they come after the accessors above; like the rest
     * they default to null.
     */
    public String mobile;
    public String anonymousProxy;
    public String proxyType;

    /**
     * Uses no instance state and only inserts flag into a fixed image address pattern, so a null
     * flag puts the text null into the path.
     */
    public String getIcon(String flag) {
        return String.format("https://assets.example/flags/%s.png",flag);
    }

    public String getUsageType() {
        return usageType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }


    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
