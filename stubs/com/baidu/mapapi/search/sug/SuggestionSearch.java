/*
 * Stand-in for the Baidu search SDK's suggestion search (com.baidu.mapapi.search.sug.SuggestionSearch):
 * it answers on the main thread with the gazetteer's places that the keyword matches.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Matches a fixed local gazetteer instead of the SDK's online service, and fills only each
 * suggestion's key and point.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        for (Gazetteer.Place place : Gazetteer.matching(option.city, option.keyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.pt = place.location;
            if (result.suggestions == null) {
                result.suggestions = new ArrayList<>();
            }
            result.suggestions.add(info);
        }
        if (result.suggestions == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
