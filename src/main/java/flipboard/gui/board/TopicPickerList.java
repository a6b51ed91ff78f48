package flipboard.gui.board;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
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
    /** In pixels. */
    private final int rowWidth;
    private TextView tag;

    TopicPickerList(RecyclerView.Adapter adapter, int rowWidth) {
        this.adapter = adapter;
        this.rowWidth = rowWidth;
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

    /** Moves the first topics of remaining into the row while their tags fit its width, at least one. */
    void fillRow(TopicRow row, List<TopicInfo> remaining) {
        int used = 0;
        while (!remaining.isEmpty() && row.topics.size() < MAX_TOPICS_PER_ROW) {
            used += tagWidth(remaining.get(0).title);
            if (!row.topics.isEmpty() && used > rowWidth) {
                return;
            }
            row.topics.add(remaining.remove(0));
        }
    }

    /** The width a topic's tag takes in a row, margins included. */
    int tagWidth(String title) {
        if (tag == null) {
            tag = LayoutInflater.from(FlipboardApplication.instance).inflate(R.layout.newsmagazine_topic_picker_cloud_row, null).findViewById(R.id.topic_tag_1);
        }
        tag.setText(title);
        tag.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tag.getLayoutParams();
        return tag.getMeasuredWidth() + params.leftMargin + params.rightMargin;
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
