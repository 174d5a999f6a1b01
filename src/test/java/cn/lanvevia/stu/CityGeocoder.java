package cn.lanvevia.stu;

import android.location.Address;
import android.location.Geocoder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's address look-up for the start and the tests: every position and every place searched is in Beijing. */
@Implements(Geocoder.class)
public class CityGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address a = new Address(Locale.CHINA);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setLocality("北京市");
        a.setAddressLine(0, "北京市东城区王府井大街");
        return Collections.singletonList(a);
    }

    /** A place searched by name: the name itself, in 北京 东城区 and, a second one, in 西城区. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return Arrays.asList(place(locationName, "东城区", 39.915, 116.404), place(locationName, "西城区", 39.913, 116.366));
    }

    private static Address place(String name, String district, double latitude, double longitude) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality("北京");
        a.setSubLocality(district);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }
}
