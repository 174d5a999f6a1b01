// Stand-in for the Baidu map SDK's suggestion search (a map service, not served by Maven Central).
// It answers from the platform's android.location.Geocoder where one is present, otherwise with an
// empty result; the answer reaches the listener on the main thread, as the SDK's does.
package com.baidu.mapapi.search.sug;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {

    private static final int MAX_RESULTS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option.keyword == null) {
            return false;
        }
        // The platform's Geocoder is asked on the calling thread (under Robolectric it answers only
        // there); the listener hears back later on the main thread, as with the SDK.
        final SuggestionResult result = new SuggestionResult(search(option));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    private static List<SuggestionResult.SuggestionInfo> search(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        Application app = android.app.ActivityThread.currentApplication();
        if (app == null || !Geocoder.isPresent()) {
            return list;
        }
        List<Address> found;
        try {
            found = new Geocoder(app, Locale.CHINA).getFromLocationName(option.keyword, MAX_RESULTS);
        } catch (IOException e) {
            return list;
        }
        if (found == null) {
            return list;
        }
        for (Address a : found) {
            // the SDK keeps to the city it was asked about
            if (option.city != null && a.getLocality() != null && !option.city.equals(a.getLocality())) {
                continue;
            }
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = a.getFeatureName() != null ? a.getFeatureName()
                    : a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : option.keyword;
            info.city = a.getLocality();
            info.district = a.getSubLocality();
            if (a.hasLatitude() && a.hasLongitude()) {
                info.pt = new LatLng(a.getLatitude(), a.getLongitude());
            }
            list.add(info);
        }
        return list;
    }
}
