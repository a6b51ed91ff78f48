package flipboard.gui.board;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import flipboard.model.TopicInfo;

/**
 * The topics of a {@link TopicPickerCloud} cut into rows, the selection, and which rows show.
 */
class TopicPickerList {

    /** A row layout holds four topic tags. */
    static final int MAX_TOPICS_PER_ROW = 4;

    enum DisplayState {SEARCH_RESULTS, ORIGINAL_LIST, HIDE_ALL}

    static class TopicRow {
        final List<TopicInfo> topics = new ArrayList<>();
    }

    final List<TopicInfo> topics = new ArrayList<>();
    /** Keyed by remoteid. */
    final Map<String, TopicInfo> selectedTopics = new LinkedHashMap<>();
    final List<TopicRow> rows = new ArrayList<>();
    final List<TopicRow> allRows = new ArrayList<>();
    final List<TopicRow> searchResultRows = new ArrayList<>();
    /** Topics picked while search results showed, in pick order. */
    final List<TopicInfo> searchSelectedTopics = new ArrayList<>();
    final Set<String> promotedTopicIds = new HashSet<>();
    DisplayState displayState = DisplayState.ORIGINAL_LIST;

    private final RecyclerView.Adapter adapter;
    private final int columnCount;

    TopicPickerList(RecyclerView.Adapter adapter, int columnCount) {
        this.adapter = adapter;
        this.columnCount = columnCount;
    }

    /** Appends the topics in new rows; topics already selected join the selection. */
    void addTopics(List<TopicInfo> newTopics) {
        topics.addAll(newTopics);
        List<TopicInfo> remaining = new ArrayList<>(newTopics);
        while (!remaining.isEmpty()) {
            TopicRow row = new TopicRow();
            fillRow(row, remaining);
            allRows.add(row);
            rows.add(row);
        }
        for (TopicInfo topic : newTopics) {
            if (topic.isSelected) {
                selectedTopics.put(topic.remoteid, topic);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Moves the first topics of remaining into the row, at least one. */
    void fillRow(TopicRow row, List<TopicInfo> remaining) {
        int count = Math.max(1, Math.min(Math.min(columnCount, MAX_TOPICS_PER_ROW), remaining.size()));
        List<TopicInfo> taken = remaining.subList(0, count);
        row.topics.addAll(taken);
        taken.clear();
    }

    void setDisplayState(DisplayState displayState) {
        this.displayState = displayState;
        adapter.notifyDataSetChanged();
    }

    List<TopicRow> getDisplayedRows() {
        switch (displayState) {
            case SEARCH_RESULTS:
                return searchResultRows;
            case ORIGINAL_LIST:
                return rows;
            default:
                return Collections.emptyList();
        }
    }
}
