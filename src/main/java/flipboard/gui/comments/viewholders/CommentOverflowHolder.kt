/*
 * Binds an overflow row in a comment list that shows how many of an item's comments are left over
 * after the visible ones. Setting item drives all binding. A null item hides the row. A non-null
 * item shows the row, counts its commentary entries that are comments, not hidden and not from a
 * muted user, and displays commentCount minus that count. Clicks go to the optional listener.
 * CommentOverflowObject is the list entry that selects this row type and carries the item, with no
 * single comment.
 */
package flipboard.gui.comments.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.bindView

import flipboard.app.R
import flipboard.gui.comments.CommentaryAdapter
import flipboard.model.Commentary
import flipboard.model.CommentaryResult
import flipboard.model.flapresponse.CommentaryObject
import flipboard.service.FlipboardManager

/**
 *
 * Overflow row showing how many comments of an item are not displayed.
 * @property item [CommentaryResult.Item] associated with this view
 */
class CommentOverflowHolder internal constructor(var listener: OnCommentOverflowClickListener?, itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val remainderDisplay: TextView by bindView(R.id.comment_button)

    val progressBar: ProgressBar by bindView(R.id.activity_indicator)

    var item: CommentaryResult.Item? = null
        set(item) {
            field = item
            if (item == null) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val commentary = item.commentary
                // Without a commentary list, only the row's visibility changes.
                if (commentary != null) {
                    val filteredList = commentary.filter {
                        it.isComment() && !it.hidden && !FlipboardManager.instance.user.isMuted(it.userid)
                    }
                    // For example, a commentCount of 12 with 5 visible comments shows 7.
                    val remainder = item.commentCount - filteredList.size
                    remainderDisplay.text = Integer.toString(remainder)
                    itemView.setOnClickListener {
                        listener?.onOverflowClick(this)
                    }
                }
            }
        }

    interface OnCommentOverflowClickListener {
        fun onOverflowClick(holder: CommentOverflowHolder)
    }

    class CommentOverflowObject constructor(private var commentaryResultItem: CommentaryResult.Item) : CommentaryObject {

        override fun getType(): Int {
            return CommentaryAdapter.VIEW_TYPE_COMMENT_OVERFLOW
        }

        override fun getCommentaryResultItem(): CommentaryResult.Item {
            return commentaryResultItem
        }

        override fun getComment(): Commentary? {
            return null
        }
    }
}
