// Stand-in for the Baidu map SDK's suggestion search (a map service, not served by Maven Central):
// the query, a keyword within a city.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String keyword;
    String city;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}
