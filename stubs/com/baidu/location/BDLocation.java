// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; the real one is native):
// one position fix with its address.
package com.baidu.location;

public class BDLocation {
    /** A fix made by GPS. */
    public static final int TypeGpsLocation = 61;
    /** A fix taken from the cache. */
    public static final int TypeCacheLocation = 65;
    /** A fix made offline. */
    public static final int TypeOffLineLocation = 66;
    /** A fix made from the network position. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made. */
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String countryCode;
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNumber;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** The whole address, country down to street number; null without address. */
    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{country, province, city, district, street, streetNumber}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
