/*
 * Shows topics as a vertical list of rows of tag views, backed by a TopicPickerList that holds the
 * topics, the selection map and the rows for each display state. setTopics must run first, since
 * every other method uses pickerList. Tapping a tag toggles it in the selection map, also tracks
 * it separately while search results are shown, and notifies the listener. showSearchResults
 * builds rows from a result list, and showOriginalList moves topics picked during a search to the
 * front and rebuilds the original rows.
 */
package flipboard.gui.board;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.TopicTagView;
import flipboard.gui.recyclerutil.FooterRecyclerViewAdapter;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recycler view for displaying a cloud of {@link TopicInfo}s
 */
public class TopicPickerCloud extends RecyclerView {

    public interface OnSelectedTopicsChangedListener {
        void onTopicSelectionChanged(Map<String, TopicInfo> newSelections, TopicInfo changedTopic, boolean selected);
    }


    /**
     * Created once in setUp. It reads the current pickerList field on every call, so a later
     * setTopics switches its data.
     */
    private TopicPickerListAdapter adapter;

    OnSelectedTopicsChangedListener selectedTopicsListener;

    TopicPickerList pickerList;

    /**
     * Remote ids of every topic bound to a row so far; binding adds ids and nothing here removes
     * them.
     */
    final Set<String> visibleTopicIds = new HashSet<>();

    /**
     * Kept here instead of being handed to the superclass, so it sees every event without being
     * able to consume one.
     */
    private OnTouchListener touchListener;

    int itemLayoutId;

    public TopicPickerCloud(Context context) {
        super(context);
        setUp(context);
    }

    public TopicPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public TopicPickerCloud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    private void setUp(Context context) {
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new TopicPickerListAdapter();
    }

    /**
     * Replaces pickerList with a new one built with the adapter and columnCount, loads the topics,
     * then attaches the adapter.
     */
    public final void setTopics(List<TopicInfo> topics, int columnCount) {
        itemLayoutId = R.layout.newsmagazine_topic_picker_cloud_row;
        pickerList = new TopicPickerList(adapter, columnCount);
        if (!pickerList.topics.isEmpty()) {
            pickerList.topics.clear();
            pickerList.selectedTopics.clear();
            pickerList.rows.clear();
            pickerList.allRows.clear();
        }
        pickerList.addTopics(topics);
        setAdapter(adapter);
    }

    /**
     * Adds topics to the current pickerList, so setTopics must have run first.
     */
    public final void filterTopics(List<TopicInfo> topics) {
        pickerList.addTopics(topics);
    }

    public void setOnSelectedTopicsChangedListener(OnSelectedTopicsChangedListener onSelectedTopicsChangedListener) {
        this.selectedTopicsListener = onSelectedTopicsChangedListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored, so normal dispatch always follows.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void showSearchResults(List<TopicInfo> topics) {
        // Works on a copy because the loop below relies on fillRow removing the topics it places
        // until remaining is empty.
        List<TopicInfo> remaining = new ArrayList<>(topics);
        // Mark results that are already selected
        for (TopicInfo topic : remaining) {
            // Only sets the flag; results that are not in the selection keep whatever flag they
            // already had.
            if (pickerList.selectedTopics.containsKey(topic.remoteid)) {
                topic.isSelected = true;
            }
        }
        pickerList.searchResultRows.clear();
        while (!remaining.isEmpty()) {
            TopicPickerList.TopicRow row = new TopicPickerList.TopicRow();
            pickerList.fillRow(row, remaining);
            pickerList.searchResultRows.add(row);
        }
        pickerList.setDisplayState(TopicPickerList.DisplayState.SEARCH_RESULTS);
    }

    public final void showOriginalList() {
        if (!pickerList.searchSelectedTopics.isEmpty()) {
            // Move topics picked during a search to the front of the list and rebuild the rows
            for (TopicInfo topic : pickerList.searchSelectedTopics) {
                pickerList.promotedTopicIds.add(topic.remoteid);
                String remoteid = topic.remoteid;
                // Removes the pick's existing entry by remoteid, so adding it again at the front
                // leaves no duplicate.
                if (remoteid != null) {
                    Iterator<TopicInfo> iterator = pickerList.topics.iterator();
                    while (iterator.hasNext()) {
                        if (remoteid.equals(iterator.next().remoteid)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Picks keep the order in which they were chosen, ahead of all other topics.
            pickerList.topics.addAll(0, pickerList.searchSelectedTopics);
            pickerList.allRows.clear();
            pickerList.rows.clear();
            // Both row lists are rebuilt from a copy, since fillRow consumes its input.
            List<TopicInfo> remaining = new ArrayList<>(pickerList.topics);
            while (!remaining.isEmpty()) {
                TopicPickerList.TopicRow row = new TopicPickerList.TopicRow();
                pickerList.fillRow(row, remaining);
                pickerList.allRows.add(row);
                pickerList.rows.add(row);
            }
            pickerList.searchSelectedTopics.clear();
        }
        // Search rows are dropped on every return to the original list, even when nothing was
        // picked.
        pickerList.searchResultRows.clear();
        pickerList.setDisplayState(TopicPickerList.DisplayState.ORIGINAL_LIST);
    }

    public final void hideAll() {
        pickerList.setDisplayState(TopicPickerList.DisplayState.HIDE_ALL);
    }

    public Map<String, TopicInfo> getSelectedTopics() {
        return pickerList.selectedTopics;
    }

    class TopicPickerListAdapter extends FooterRecyclerViewAdapter<ViewHolder> {

        @Override
        public final int getContentItemViewType(int position) {
            List<TopicPickerList.TopicRow> rows = pickerList.getDisplayedRows();
            TopicPickerList.TopicRow row = rows.get(position);
            // All content rows share a single view type.
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            return new TopicRowViewHolder(v, itemClickListener);
        }

        @Override
        public final void onBindContentViewHolder(ViewHolder holder, int position) {
            TopicRowViewHolder viewHolder = (TopicRowViewHolder) holder;
            List<TopicPickerList.TopicRow> rows = pickerList.getDisplayedRows();
            List<TopicInfo> row = rows.get(position).topics;
            // Tag slots beyond the row's topic count are set to GONE so they do not show topics
            // from an earlier bind.
            final int size = viewHolder.tagViews.size();
            for (int i = 0; i < size; ++i) {
                TopicTagView tagView = viewHolder.tagViews.get(i);
                if (i < row.size()) {
                    TopicInfo tag = row.get(i);
                    visibleTopicIds.add(tag.remoteid);
                    // The view tag carries the TopicInfo that itemClickListener reads back.
                    tagView.setTag(tag);
                    tagView.setTopic(tag.title);
                    // Selected state comes from the selection map, not from topic.isSelected.
                    tagView.setSelected(pickerList.selectedTopics.containsKey(tag.remoteid));
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final int getContentItemCount() {
            return pickerList.getDisplayedRows().size();
        }

        @Override
        public final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            View footer = new View(parent.getContext());
            // The footer is an empty view that only adds fixed bottom space of the footer height
            // dimension.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.topic_picker_list_footer_height)));
            return new RecyclerView.ViewHolder(footer) {
            };
        }


        /**
         * Toggles the tapped topic in the selection map keyed by remoteid. While search results
         * are shown, the same toggle is mirrored in searchSelectedTopics so that showOriginalList
         * can promote the topic.
         */
        final OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                TopicInfo topic = (TopicInfo) v.getTag();
                boolean selected;
                if (pickerList.selectedTopics.containsKey(topic.remoteid)) {
                    pickerList.selectedTopics.remove(topic.remoteid);
                    if (pickerList.displayState == TopicPickerList.DisplayState.SEARCH_RESULTS) {
                        pickerList.searchSelectedTopics.remove(topic);
                    }
                    selected = false;
                } else {
                    pickerList.selectedTopics.put(topic.remoteid, topic);
                    if (pickerList.displayState == TopicPickerList.DisplayState.SEARCH_RESULTS) {
                        pickerList.searchSelectedTopics.add(topic);
                    }
                    selected = true;
                }
                topic.isSelected = selected;
                if (selectedTopicsListener != null) {
                    // The listener receives the picker list's own selection map, the same object
                    // that getSelectedTopics returns.
                    selectedTopicsListener.onTopicSelectionChanged(pickerList.selectedTopics, topic, topic.isSelected);
                }
                // Updates the tapped view directly instead of rebinding its row.
                v.setSelected(topic.isSelected);
            }
        };
    }

    class TopicRowViewHolder extends ViewHolder {

        /**
         * The ViewBinder fills this list with four tag views.
         */
        List<TopicTagView> tagViews;

        public TopicRowViewHolder(View itemView, OnClickListener itemClickListener) {
            super(itemView);
            // Binding has to come before the loop, which reads tagViews.
            ButterKnife.bind(this, itemView);
            for (TopicTagView tagView : tagViews) {
                tagView.setOnClickListener(itemClickListener);
                tagView.isTapFavoriteEnabled = true;
            }
        }
    }
}
