// Stand-in for the Baidu map SDK's suggestion search (a map service, not served by Maven Central):
// receives the result on the main thread.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
