/*
 * Holds IP geolocation fields and builds a flag image URL from the country field.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class IpLocation implements IMembers {

    public String ip;
    public String city;
    public String region;
    public String country;
    public String loc;
    public String org;
    public String postal;

    /**
     * Inserts country verbatim; when country is null, String.format writes the text "null" into
     * the path.
     */
    public String getCountryFlag() {
        return String.format("https://assets.example/flags/%s.png", country);
    }

}
