/*
 * Holds the current search query and exposes database-backed LiveData for records and per-name
 * counts since local midnight. getSearchResults switches to a fresh DAO query whenever the query
 * changes. Both getters build their LiveData once and cache it, so every observer shares one
 * instance.
 */
package com.bratafen.oydapp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ListingViewModel extends androidx.lifecycle.ViewModel {

    /**
     * ListingFragment compares the query with this value to decide whether admission is enabled.
     */
    static final String SEARCH_ALL = "%";
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private LiveData<List<PendingEntities.RadioRecord>> searchResults;
    private LiveData<List<PendingEntities.NameCount>> todayEntries = null;

    /**
     * This is midnight in the default time zone; the hour, minute, second and millisecond are all
     * zeroed.
     */
    private long startOfToday() {
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    LiveData<List<PendingEntities.NameCount>> getTodayEntries() {
        if (todayEntries == null) {
            // Because the result is cached, its start-of-day bound stays fixed at the value from
            // the first call, even after midnight passes.
            todayEntries = MyDataBase.getInstance().getDao().observeNameCounts(startOfToday());
        }
        return todayEntries;
    }

    String getSearchQuery() {
        return searchQuery.getValue();
    }

    LiveData<List<PendingEntities.RadioRecord>> getSearchResults() {
        if (searchResults == null) {
            searchResults = androidx.lifecycle.Transformations.switchMap(
                    searchQuery,
                    new androidx.arch.core.util.Function<String, LiveData<List<PendingEntities.RadioRecord>>>() {
                @Override
                public LiveData<List<PendingEntities.RadioRecord>> apply(String input) {
                    // startOfToday is recomputed on each query change, so a new query uses the
                    // current day's bound.
                    return MyDataBase.getInstance().getDao().observeRecordsByName(startOfToday(), input);
                }
            });
        }
        return searchResults;
    }

    void setSearchQuery(String query) {
        searchQuery.setValue(query);
    }
}
