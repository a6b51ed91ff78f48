/*
 * A vertical list that shows one row per board, with its title and a follower count subtitle, and
 * reports row taps. setBoards copies the given topics into the shared list and tells the adapter
 * to redraw. The adapter inflates rows, fills them from that list and tags each row view with its
 * board. A single click listener shared by all rows reads that tag and passes the board to the
 * listener set through setOnBoardClickListener, if there is one.
 */
package flipboard.gui.board;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.TopicInfo;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of boards.
 */
public class BoardsRecyclerView extends RecyclerView {
	private final BoardsListAdapter adapter = new BoardsListAdapter();
	/**
	 * Owned by this view and read by the adapter by position, so it should change only through
	 * setBoards, which notifies the adapter.
	 */
	final List<TopicInfo> boards = new ArrayList<>();
	// Set from resources by BoardsRecyclerView$$ViewBinder.
	String singleFollowerText;
	String followersFormat;
	OnBoardClickListener clickListener;

	/**
	 * Shared by every row. The board comes from the row's tag set in onBindViewHolder, and with no
	 * listener set a tap does nothing.
	 */
	final OnClickListener boardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				TopicInfo board = (TopicInfo) v.getTag();
				clickListener.onBoardClick(board);
			}
		}
	};

	public BoardsRecyclerView(Context context) {
		super(context);
		setup(context);
	}

	public BoardsRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public BoardsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context) {
		// Binding runs first so the follower strings are set before any row is bound.
		ButterKnife.bind(this);
		setHasFixedSize(true);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		setOverScrollMode(OVER_SCROLL_NEVER);
		setAdapter(adapter);
	}

	public void setBoards(List<TopicInfo> newBoards) {
		if (!boards.isEmpty()) {
			boards.clear();
		}
		// The elements are copied into this view's own list, so later changes to newBoards don't
		// reach the adapter.
		boards.addAll(newBoards);
		adapter.notifyDataSetChanged();
	}

	public void setOnBoardClickListener(OnBoardClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnBoardClickListener {
		void onBoardClick(TopicInfo board);
	}

	class BoardViewHolder extends RecyclerView.ViewHolder {
		// Set by BoardsRecyclerView$BoardViewHolder$$ViewBinder.
		TextView titleTextView;
		TextView subtitleTextView;

		BoardViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(boardClickListener);
		}

	}

	class BoardsListAdapter extends RecyclerView.Adapter<BoardViewHolder> {

		@Override
		public final BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.board_row, parent, false);
			BoardViewHolder viewHolder = new BoardViewHolder(view);
			return viewHolder;
		}

		@Override
		public final void onBindViewHolder(BoardViewHolder vh, int position) {
			TopicInfo board = boards.get(position);
			vh.titleTextView.setText(board.title);
			final String description;
			// Zero or fewer followers gives a null subtitle and exactly one uses the fixed text.
			// For example, 25 followers formats ItemDisplayUtil.formatCount(25) into
			// followersFormat.
			if (board.followers > 0) {
				if (board.followers == 1) {
					description = singleFollowerText;
				} else {
					description = Format.format(followersFormat, ItemDisplayUtil.formatCount(board.followers));
				}
			} else {
				description = null;
			}
			AndroidUtil.setText(vh.subtitleTextView, description);
			vh.itemView.setTag(board);
		}

		@Override
		public final int getItemCount() {
			return boards.size();
		}

	}

}
