/*
 * Search field that sends each edited, trimmed text to the server as a section search of the set
 * query type and passes the results to the registered observer on the main thread. A sequence
 * counter rises with every query, and each response checks it, so only the latest query's results
 * or error are delivered and older ones are dropped. Clearing the field calls onSearchFinished
 * instead of searching.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.List;

import flipboard.model.FlapObjectResult;
import flipboard.model.SearchResultCategory;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search field whose results go to a {@link SearchResultObserver}; the query type says what is
 * searched for.
 */
public class SectionSearchBar extends FLEditText {

    public interface SearchResultObserver {
        void notifySearchResult(List<SearchResultCategory> results, long sequence);

        void onSearchError(Throwable error, long sequence);

        void onSearchFinished();
    }

    private String queryType;
    private SearchResultObserver searchResultObserver;

    /**
     * Raised on every search, even when there is no observer, so responses to any earlier query no
     * longer match.
     */
    private long sequence;

    public SectionSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every edit, setText calls included.
                search(text.toString().trim());
            }
        });
    }

    /** Searches the server for sections; only the latest query's results reach the observer. */
    void search(String query) {
        // The counter rises before the checks, so an empty query still invalidates a request in
        // flight whose results would otherwise arrive after onSearchFinished.
        final long querySequence = ++sequence;
        if (searchResultObserver == null) {
            return;
        }
        if (query.isEmpty()) {
            searchResultObserver.onSearchFinished();
            return;
        }
        // The request runs on the io scheduler and its callbacks on the main thread, where
        // sequence is also changed, so the comparison below sees the current value.
        FlapClient.getClient().searchSections(query, queryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<FlapObjectResult<List<SearchResultCategory>>>() {
                    @Override
                    public void onNext(FlapObjectResult<List<SearchResultCategory>> response) {
                        // The observer is read again because it may have been set to null while
                        // the request ran.
                        if (querySequence == sequence && searchResultObserver != null) {
                            searchResultObserver.notifySearchResult(response.result, querySequence);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (querySequence == sequence && searchResultObserver != null) {
                            searchResultObserver.onSearchError(e, querySequence);
                        }
                    }
                });
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setSearchResultObserver(SearchResultObserver observer) {
        searchResultObserver = observer;
    }
}
