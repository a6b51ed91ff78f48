/*
 * A vertical panel for picking a topic to create a board from. It shows the recommended editorial
 * boards by default and swaps in topic results from the search bar while a search runs. Clicking a
 * topic hides the keyboard, creates the board on the server and adds the returned sections to
 * favorites; only then is the listener told. displayingDefaultList records which list is showing,
 * so a back press can return to the defaults first. The back-press hook is registered on attach
 * and removed on detach, which requires the context to be a FlipboardActivity.
 */
package flipboard.gui.board

import android.animation.FloatEvaluator
import android.content.Context
import android.graphics.Matrix
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.bindView
import flipboard.app.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.SectionSearchBar
import flipboard.io.UserDataCache
import flipboard.model.BoardsResponse
import flipboard.model.SearchResultCategory
import flipboard.model.TopicInfo
import flipboard.model.flapresponse.RecommendedBoards
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.applyImageMatrix
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.toolbox.rx.SubscriberAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BoardCreatorView @JvmOverloads constructor(context: Context) : LinearLayout(context), FlipboardActivity.OnBackPressedListener, SectionSearchBar.SearchResultObserver, BoardsRecyclerView.OnBoardClickListener {
    interface OnCreateBoardListener {
        fun onBoardCreated(board: TopicInfo)
    }

    internal val scale = 0.9f
    internal val floatEvaluator = FloatEvaluator()
    private val matrix = Matrix()
    var onCreateBoardListener: OnCreateBoardListener? = null
    /**
     * setBoardsList compares against this exact instance, not its contents, to decide which list
     * is showing.
     */
    var defaultBoardsList: List<TopicInfo> = emptyList()
    var displayingDefaultList = true

    val searchIconView: ImageView by bindView(R.id.search_icon)
    val sectionSearchBar: SectionSearchBar by bindView(R.id.topic_creator_search_view)
    val boardsRecyclerView: BoardsRecyclerView by bindView(R.id.boards_recycler_view)

    init {
        LayoutInflater.from(context).inflate(R.layout.board_creator_view, this)
        orientation = VERTICAL

        val defaultPadding = resources.getDimensionPixelSize(R.dimen.default_spacing)
        setPadding(defaultPadding, 0, defaultPadding, 0)

        // display editorial boards
        FlipboardManager.instance.getBoardsRepository().getRecommendedBoards().subscribe(object : SubscriberAdapter<RecommendedBoards>() {
            override fun onNext(recommendedBoards: RecommendedBoards) {
                // A missing editorialResults field gives an empty default list rather than null.
                defaultBoardsList = recommendedBoards.editorialResults?.toMutableList() ?: emptyList()
                setBoardsList(defaultBoardsList)
            }
        })
        boardsRecyclerView.setOnBoardClickListener(this)

        // Typed queries are upper-cased as they are entered.
        sectionSearchBar.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
        sectionSearchBar.setQueryType("vertical")
        sectionSearchBar.setSearchResultObserver(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-applied after every measure, when the icon's final size is known, writing into the
        // reused matrix field.
        searchIconView.applyImageMatrix(Gravity.LEFT or Gravity.CENTER_VERTICAL, matrix)
    }

    override fun onBoardClick(board: TopicInfo) {
//      hide keyboard
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

        // The clicked topic's remoteid is passed both as the board's id argument and as the single
        // entry of its list.
        FlapClient.getClient()
                .createBoard(board.title, board.remoteid, listOf(board.remoteid))
                .subscribeOn(Schedulers.io())
                .flatMap { boardsResponse ->
                    val sections = ArrayList<Section>(boardsResponse.results.size)
                    boardsResponse.results.mapTo(sections, { Section(it) })
                    // The favorites result is mapped back to the create response, so onNext fires
                    // only when both calls succeed.
                    UserDataCache.addFavorites(sections, "board_creation")
                            .map { boardsResponse }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverAdapter<BoardsResponse>() {
                    override fun onNext(boardsResponse: BoardsResponse) {
                        // The listener receives the clicked topic, not the server's response.
                        onCreateBoardListener?.onBoardCreated(board)
                    }

                    // On failure of either call, the error is only printed and the listener is not
                    // called.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as FlipboardActivity).addOnBackPressedListener(this)
    }

    override fun onDetachedFromWindow() {
        (context as FlipboardActivity).removeOnBackPressedListener(this)
        super.onDetachedFromWindow()
    }

    override fun notifySearchResult(resultCategories: List<SearchResultCategory>, sequence: Long) {
        // Only categories named "topic" in any letter case are kept, with order preserved; for
        // ["Topic", "magazine"], only the first category's items become TopicInfo entries.
        val searchResults = resultCategories
                .filter { it.category.equals("topic", ignoreCase = true) }
                .flatMap { category ->
                    category.searchResultItems.map {
                        val topicInfo = TopicInfo()
                        topicInfo.feedType = "topic"
                        // The cast throws if a result's remoteid is not a String.
                        topicInfo.remoteid = it.remoteid as String
                        topicInfo.title = it.title
                        return@map topicInfo
                    }
                }

        // Posted so the list update runs on the view's UI thread.
        post { setBoardsList(searchResults) }
    }

    override fun onSearchError(t: Throwable, sequence: Long) {
    }

    override fun onSearchFinished() {
        setBoardsList(null)
    }

    override fun onBackPressed(): Boolean {
        // consume back press event by going back to original boardsList
        return if (!displayingDefaultList) {
            setBoardsList(null)
            true
        } else {
            false
        }
    }

    fun setBoardsList(boards: List<TopicInfo>?) {
        // Null, or the default list itself, selects the defaults; any other instance, even with
        // equal contents, counts as non-default.
        if (boards != null && boards !== defaultBoardsList) {
            displayingDefaultList = false
            boardsRecyclerView.setBoards(boards)
        } else {
            displayingDefaultList = true
            boardsRecyclerView.setBoards(defaultBoardsList)
        }
    }
}
