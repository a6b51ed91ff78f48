/*
 * Edits the topics of an existing board held in section. Search results from the search bar
 * replace the topic picker's list and swap the header for a back button; endSearch reverses both.
 * Toggling a topic changes section.topics at once, then sends an add or remove request and reverts
 * the local change if it fails. Until section is set, selection changes are ignored.
 */
package flipboard.gui.board

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.bindView
import flipboard.app.R
import flipboard.gui.SectionSearchBar
import flipboard.model.BoardsResponse
import flipboard.model.SearchResultCategory
import flipboard.model.TopicInfo
import flipboard.service.FlapClient
import flipboard.service.Section
import flipboard.toolbox.rx.SubscriberAdapter
import rx.Observable
import rx.schedulers.Schedulers

class BoardCustomizeView : LinearLayout, SectionSearchBar.SearchResultObserver, TopicPickerCloud.OnSelectedTopicsChangedListener {
    /**
     * While null, topic toggles do nothing and setResourceTopics filters out nothing.
     */
    var section: Section? = null

    /**
     * Invoked from search bar clicks; the handler is read at click time, so it may be set after
     * inflation.
     */
    var onSearchTopicButtonClick: View.OnClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val boardTitleView: TextView by bindView(R.id.boards_title)
    val topicPicker: TopicPickerCloud by bindView(R.id.board_topics)
    val headerView: View by bindView(R.id.board_customize_header)
    val searchBar: SectionSearchBar by bindView(R.id.board_search_bar)
    val navBackButton: View by bindView(R.id.nav_back)

    /**
     * A null result is ignored. As in the creator view, the topic categories' results are shown
     * together, in order.
     */
    override fun notifySearchResult(resultCategories: List<SearchResultCategory>?, sequence: Long) {
        if (resultCategories != null) {
            resultCategories.filter { it.category.equals("topic", ignoreCase = true) }.flatMap { category ->
                category.searchResultItems.map {
                    val topicInfo = TopicInfo()
                    topicInfo.feedType = "topic"
                    topicInfo.remoteid = it.remoteid as String
                    topicInfo.title = it.title
                    return@map topicInfo
                }
            }.let { searchResults ->
                post {
                    // Shows the back button and hides the header while results are displayed.
                    toggleNavigation(this, true)
                    topicPicker.showSearchResults(searchResults)
                }
            }
        }
    }

    override fun onSearchError(e: Throwable?, sequence: Long) {
    }

    override fun onSearchFinished() {
    }

    /**
     * The change is optimistic: the local list is updated before the server answers, and only the
     * error callback acts.
     */
    override fun onTopicSelectionChanged(currentSelectedTopics: Map<String, TopicInfo>, info: TopicInfo?, selected: Boolean) {
        val section = this.section
        if (info == null || section == null) {
            return
        }
        if (selected) {
            section.topics.add(info)
            // The request runs on the IO scheduler; a successful response is ignored.
            val observable = FlapClient.getClient().updateBoardAddSection(section.boardId, info.remoteid).subscribeOn(Schedulers.io())
            observable.subscribe(object : SubscriberAdapter<BoardsResponse>() {
                override fun onError(e: Throwable?) {
                    // update failed, remove the topic from the local list
                    section.topics.remove(info)
                }
            })
        } else {
            // Removed locally first, mirroring the add branch.
            section.topics.remove(info)
            val observable = FlapClient.getClient().updateBoardRemoveSection(section.boardId, info.remoteid).subscribeOn(Schedulers.io())
            observable.subscribe(object : SubscriberAdapter<BoardsResponse>() {
                override fun onError(e: Throwable?) {
                    // update failed, add the topic back to the local list
                    section.topics.add(info)
                }
            })
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs once the child views exist, so the bound searchBar view is available here.
        searchBar.setOnClickListener { onSearchTopicButtonClick?.onClick(it) }
    }

    /** Title edits are allowed only while no topic search is going on. */
    fun setTitleChangeAllowed(allowed: Boolean) {
        boardTitleView.isEnabled = allowed
    }

    /** Leaves the search results and shows the board's topics again. */
    fun endSearch() {
        toggleNavigation(this, false)
        topicPicker.showOriginalList()
    }

    /** Adds the topics the server suggests for this board to the picker. */
    fun setResourceTopics(topics: List<TopicInfo>?) {
        if (topics != null) {
            // Drops topics the board already has, using equals; with section topics {A} and input
            // [A, B], only [B] is passed. A null list leaves the picker unchanged.
            topicPicker.filterTopics(topics.filter { section?.topics?.contains(it) != true })
        }
    }

    companion object {
        @JvmStatic
        fun toggleNavigation(view: BoardCustomizeView, isCustomizing: Boolean) {
            view.navBackButton.visibility = if (isCustomizing) View.VISIBLE else View.GONE
            view.headerView.visibility = if (isCustomizing) View.GONE else View.VISIBLE
        }
    }
}
