/*
 * Binds a row that shows how many of an item's comments are hidden and lets the user reveal them.
 * The constructor binds the views and sets the fixed message text once. bind then stores the item
 * and its list entry, counts the commentary entries flagged hidden, and shows that number. A click
 * hands exactly those hidden comments, together with this holder, to the optional listener.
 * HiddenCommentOverflowObject is the list entry that selects this row type, and the companion
 * holds the row's layout resource.
 */
package flipboard.gui.comments.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.bindView

import flipboard.app.R
import flipboard.gui.comments.CommentaryAdapter
import flipboard.model.Commentary
import flipboard.model.CommentaryResult
import flipboard.model.flapresponse.CommentaryObject

/**
 *
 * Overflow row showing how many comments of an item are hidden.
 *
 * @property item [CommentaryResult.Item] associated with this view.
 * @property displayObject [HiddenCommentOverflowObject] bound to this view.
 */
class HiddenCommentOverflowHolder(private val listener: OnHiddenCommentOverflowClickListener?, itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val overflowCountTextView: TextView by bindView(R.id.comment_button)

    internal val displayMessageTextView: TextView by bindView(R.id.hidden_comment_text_view)

    var item: CommentaryResult.Item? = null
        private set
    var displayObject: HiddenCommentOverflowObject? = null

    init {
        ButterKnife.bind(this, itemView)
        displayMessageTextView.text = itemView.context.resources.getString(R.string.hidden_spam_section)
    }

    fun bind(item: CommentaryResult.Item, displayObject: HiddenCommentOverflowObject) {
        this.item = item
        this.displayObject = displayObject
        // The click handler captures this filtered list, so a click delivers the hidden comments
        // as they stood at the last bind.
        val hiddenComments = item.commentary.filter {
            it.hidden
        }
        overflowCountTextView.text = hiddenComments.size.toString()
        itemView.setOnClickListener { listener?.onOverflowClick(hiddenComments, this@HiddenCommentOverflowHolder) }
    }

    interface OnHiddenCommentOverflowClickListener {
        fun onOverflowClick(comments: List<Commentary>, holder: HiddenCommentOverflowHolder)
    }

    class HiddenCommentOverflowObject constructor(private val commentaryResultItem: CommentaryResult.Item) : CommentaryObject {

        override fun getType(): Int {
            return CommentaryAdapter.VIEW_TYPE_HIDDEN_COMMENT_OVERFLOW
        }

        override fun getCommentaryResultItem(): CommentaryResult.Item {
            return commentaryResultItem
        }

        override fun getComment(): Commentary? {
            return null
        }
    }

    companion object {
        /**
         * Layout inflated for this row; only this class can reassign it.
         */
        var layoutRes = R.layout.hidden_overflow_item
            private set
    }
}
