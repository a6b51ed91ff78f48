package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import flipboard.model.SearchResultCategory;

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

    public SectionSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setSearchResultObserver(SearchResultObserver observer) {
        searchResultObserver = observer;
    }
}
