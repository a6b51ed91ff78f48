/*
 * Holds the views of one carousel cover, looked up by id through bindView, plus four topic labels
 * created in init. setLoading swaps the refresh button and its spinner so that exactly one is
 * visible, and it uses INVISIBLE so both keep their layout space.
 */
package flipboard.gui.board

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.bindView
import flipboard.app.R

import flipboard.gui.FLMediaView
import flipboard.gui.FLTextView

internal class CoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Filled in display order, so index 0 is the label placed right after the preview container's
     * first child.
     */
    internal val topicLabels = mutableListOf<FLTextView>()

    internal fun setLoading(loading: Boolean) {
        if (loading) {
            refreshButton.visibility = View.INVISIBLE
            refreshSpinner.visibility = View.VISIBLE
        } else {
            refreshButton.visibility = View.VISIBLE
            refreshSpinner.visibility = View.INVISIBLE
        }
    }

    private val previewView: ViewGroup by bindView(R.id.topic_preview_container)
    val backgroundImageView: FLMediaView by bindView(R.id.magazine_cover_image)
    val refreshButton: View by bindView(R.id.reload_button)
    private val refreshSpinner: View by bindView(R.id.reload_spinner)
    val topicsLabel: View by bindView(R.id.topics_label)
    val editButton: View by bindView(R.id.edit_button)

    init {
        // Labels are inserted after the first child of the preview container
        for (i in 1..4) {
            // Passing previewView supplies layout params without attaching, and addView then
            // places the label at a fixed index.
            val textView = LayoutInflater.from(view.context).inflate(R.layout.topic_preview_label, previewView, false) as FLTextView
            topicLabels.add(textView)
            previewView.addView(textView, i)
        }
    }
}
