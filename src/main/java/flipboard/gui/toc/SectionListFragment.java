/*
 * Lists section titles and opens the one tapped. The search argument picks the source: in search
 * mode a search bar on top feeds server results in through the observer callbacks, and otherwise
 * the home section plus the favorites load once when the view is made. Both paths go through
 * setSections, which keeps the sections and the adapter's titles in one order, so a row's position
 * picks its section.
 */
package flipboard.gui.toc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.R;
import flipboard.gui.SectionSearchBar;
import flipboard.io.UserDataCache;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TocSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.ActivityUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A list of sections that opens the one tapped: with a search bar, the sections found on the server
 * (GenericFragmentActivity type 26); without, the user's sections, home first (type 28).
 */
public class SectionListFragment extends Fragment implements SectionSearchBar.SearchResultObserver {
    /**
     * Key of the mode flag, read when the view is made and again on each tap.
     */
    public static final String ARG_SEARCH = "search";

    /**
     * Sections behind the rows, index for index with the titles in the adapter.
     */
    private final List<TocSection> sections = new ArrayList<>();
    /**
     * Created in onCreateView, so setSections must not run before the view exists.
     */
    private ArrayAdapter<String> titles;

    public static SectionListFragment create(boolean search) {
        SectionListFragment fragment = new SectionListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEARCH, search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titles = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(getContext());
        list.setAdapter(titles);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes sections directly, since setSections fills both lists
                // in one order; the source label is "search" or "toc" according to the mode flag.
                ActivityUtil.showSection(getContext(), sections.get(position), null, getArguments().getBoolean(ARG_SEARCH) ? "search" : "toc");
            }
        });
        if (getArguments().getBoolean(ARG_SEARCH)) {
            SectionSearchBar searchBar = new SectionSearchBar(getContext(), null);
            searchBar.setHint(R.string.search_hint);
            searchBar.setSearchResultObserver(this);
            root.addView(searchBar);
        } else {
            // Favorites are read on an io thread and delivered on the main thread, where changing
            // the adapter is allowed.
            UserDataCache.getFavorites()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<List<Section>>() {
                        @Override
                        public void onNext(List<Section> favorites) {
                            List<TocSection> userSections = new ArrayList<>();
                            // The home section always comes first, followed by the favorites in
                            // the order the cache returns them.
                            userSections.add(toc(FlipboardManager.instance.user.getHomeSection()));
                            for (Section section : favorites) {
                                userSections.add(toc(section));
                            }
                            setSections(userSections);
                        }
                    });
        }
        // Height 0 with weight 1 makes the list take all the height left under the search bar, or
        // the whole root when there is no search bar.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private static TocSection toc(Section section) {
        return toc(section.getSectionId(), section.getTitle(), section.getLinkType());
    }

    private static TocSection toc(String remoteid, String title, String feedType) {
        TocSection toc = new TocSection();
        toc.remoteid = remoteid;
        toc.title = title;
        toc.feedType = feedType;
        return toc;
    }

    /**
     * Replaces rather than appends: both lists are cleared, then refilled from newSections in
     * order, so an empty list clears the screen.
     */
    void setSections(List<TocSection> newSections) {
        sections.clear();
        sections.addAll(newSections);
        titles.clear();
        for (TocSection section : newSections) {
            titles.add(section.title);
        }
    }

    @Override
    public void notifySearchResult(List<SearchResultCategory> results, long sequence) {
        List<TocSection> found = new ArrayList<>();
        for (SearchResultCategory category : results) {
            for (SearchResultItem item : category.searchResultItems) {
                // Categories and their items are flattened in order, with the category name kept
                // as the feed type; two categories of 2 and 1 items give 3 rows.
                found.add(toc((String) item.remoteid, item.title, category.category));
            }
        }
        setSections(found);
    }

    @Override
    public void onSearchError(Throwable error, long sequence) {
        onSearchFinished();
    }

    @Override
    public void onSearchFinished() {
        setSections(new ArrayList<TocSection>());
    }
}
