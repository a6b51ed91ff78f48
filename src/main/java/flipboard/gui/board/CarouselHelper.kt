/*
 * Builds the cover page for one section in the carousel. It inflates a cover layout, wraps it in a
 * CoverViewHolder, fills in the topic labels and the cover image, and wires up the buttons. Fetch
 * events from the section arrive on the main thread, are bound to the holder's view, switch the
 * spinner on and off, and reload the cover image through loadCoverImage when a fetch ends. The
 * edit button opens a customize sheet built from the section's topics plus topics fetched from
 * FlapClient. A long press offers removal from favorites and then asks the host
 * HomeCarouselActivity to rebuild the carousel.
 */
package flipboard.gui.board

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.flipboard.bottomsheet.BaseViewTransformer
import com.flipboard.bottomsheet.BottomSheetLayout

import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.flip.ViewPagerInterface
import flipboard.gui.dialog.FLAlertDialog
import flipboard.io.UserDataCache
import flipboard.model.FeedItem
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.rx.BindTransformer
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.util.Load

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Returns an outer padded container rather than the inflated cover, with the card nested inside a
 * shadowed FrameLayout.
 */
internal fun getCarouselCoverView(activity: FlipboardActivity, flipView: ViewPagerInterface, section: Section): View {
    val topMargin = activity.resources.getDimensionPixelSize(R.dimen.status_bar_size)
    val headerSize = activity.resources.getDimensionPixelSize(R.dimen.carousel_header_size)
    val buttonHeight = activity.resources.getDimensionPixelSize(R.dimen.carousel_action_button_height)
    val buttonSideMargin = activity.resources.getDimensionPixelSize(R.dimen.carousel_button_margin)
    val view = activity.layoutInflater.inflate(R.layout.carousel_section_cover, null)
    val holder = CoverViewHolder(view)

    // Cancels any pending image load on the cover image view before loadCoverImage below starts a
    // new one.
    Load.cancel(holder.backgroundImageView)
    for (textView in holder.topicLabels) {
        textView.visibility = View.GONE
    }
    // Titles are deduplicated, so two topics with the same title share a single label.
    val sectionTopics = section.topics.map { topicInfo -> topicInfo.title }
            .distinct()
    val topics = sectionTopics.toList()
    // Caps the count at the number of labels, e.g. four labels and six distinct titles show the
    // first four, while two titles leave the last two labels GONE.
    val numTopicsToShow = Math.min(holder.topicLabels.size, topics.size)
    // With no topics the range 0..-1 is empty, so no label is touched and the topics heading is
    // hidden below.
    for (i in 0..numTopicsToShow - 1) {
        val textView = holder.topicLabels[i]
        textView.text = topics[i]
        textView.visibility = View.VISIBLE
    }
    holder.topicsLabel.visibility = if (numTopicsToShow == 0) View.GONE else View.VISIBLE
    loadCoverImage(activity, holder, section.coverItem)
    // The initial spinner state mirrors whether a fetch is already running, since the event stream
    // only reports later starts and ends.
    holder.setLoading(section.isFetching)

    // bindToView ties the subscription's lifetime to the holder's view.
    section.itemEventBus.events()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(BindTransformer.bindToView<Section.SectionItemEvent>(holder.itemView))
            .subscribe { sectionMessageItemEvent ->
                if (sectionMessageItemEvent.message == Section.SectionItemMessage.FETCH_STARTED) {
                    holder.setLoading(true)
                } else if (sectionMessageItemEvent.message == Section.SectionItemMessage.FETCH_ENDED) {
                    holder.setLoading(false)
                    // The image is reloaded after every fetch because the section's cover item may
                    // have changed.
                    loadCoverImage(activity, holder, section.coverItem)
                }
            }

    holder.refreshButton.setOnClickListener {
        // The spinner is shown only when refresh reports that it started; otherwise the button
        // stays as it was.
        if (section.refresh(true)) {
            holder.setLoading(true)
        }
    }

    holder.editButton.setOnClickListener {
        val hostActivity = activity
        val boardCustomizeView = hostActivity.getLayoutInflater()
                .inflate(R.layout.board_customize_view,
                        hostActivity.bottomSheetLayout,
                        false) as BoardCustomizeView
        boardCustomizeView.onSearchTopicButtonClick = View.OnClickListener { activity.bottomSheetLayout.expandSheet() }
        boardCustomizeView.section = section
        boardCustomizeView.boardTitleView.text = section.title

        val topics = section.topics.filter { it.isTopic }
        topics.forEach { it.isSelected = true } // the board's own topics show as picked
        boardCustomizeView.topicPicker.setTopics(topics,
                AndroidUtil.getScreenWidth(boardCustomizeView.context as Activity) - boardCustomizeView.paddingLeft - boardCustomizeView.paddingRight)
        boardCustomizeView.topicPicker.selectedTopicsListener = boardCustomizeView
        // Title editing is turned off while the search bar holds focus and turned back on when it
        // loses focus.
        boardCustomizeView.searchBar.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> boardCustomizeView.setTitleChangeAllowed(!hasFocus) }
        boardCustomizeView.searchBar.setSearchResultObserver(boardCustomizeView)
        boardCustomizeView.navBackButton.setOnClickListener { boardCustomizeView.endSearch() }

        // Topic resources arrive asynchronously; a null result leaves the view's resource topics
        // unset.
        FlapClient.getBoardTopics(section.title)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: ObserverAdapter<Topics>() {
                    override fun onNext(topics: Topics?) {
                        if (topics != null) {
                            boardCustomizeView.setResourceTopics(topics.resources)
                        }
                    }
                })
        // The empty transformer leaves the target view unchanged as the sheet moves.
        hostActivity.bottomSheetLayout.showWithSheetView(boardCustomizeView, object : BaseViewTransformer() {
            override fun transformView(v: Float, sheetHeight: Float, bottomSheet: BottomSheetLayout, target: View) {
            }
        })
    }

    // Tapping the cover flips to page 1, the page after this cover.
    holder.backgroundImageView.setOnClickListener { flipView.setCurrentItem(1, true) }
    holder.backgroundImageView.setOnLongClickListener {
        val dialog = FLAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.remove_from_carousel))
                .setPositiveButton(R.string.remove_button) { dialog, which ->
                    UserDataCache.removeFavorites(listOf(section), "carousel")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(BindTransformer.bindToActivity<List<Section>>(activity))
                            .subscribe(object : ObserverAdapter<List<Section>>() {
                                // The carousel is rebuilt only after removal completes, and the
                                // cast requires the host to be a HomeCarouselActivity.
                                override fun onCompleted() {
                                    (activity as HomeCarouselActivity).refreshCarousel()
                                }
                            })
                }
                .setNegativeButton(R.string.cancel_button, null)
        activity.showAlertDialog(dialog)
        // Returning true marks the long press as consumed.
        true
    }
    val container = FrameLayout(activity)
    // The top padding clears the status bar, the header and the action button row, e.g. 24 + 56 +
    // 48 px gives 128 px.
    container.setPadding(0, topMargin + headerSize + buttonHeight, 0, 0)
    val containerWithShadow = FrameLayout(activity)
    // The side and bottom padding leave room for the box shadow drawn around the card.
    containerWithShadow.setPadding(buttonSideMargin, 0, buttonSideMargin, buttonSideMargin)
    containerWithShadow.addView(holder.itemView)
    containerWithShadow.setBackgroundResource(R.drawable.home_card_box_shadow)

    container.addView(containerWithShadow)
    return container
}

/**
 * Falls back to the configured default magazine image URL when the item is null, has no image, or
 * its image URL is not valid.
 */
internal fun loadCoverImage(activity: FlipboardActivity, holder: CoverViewHolder, item: FeedItem?) {
    val image = item?.getImage()
    if (image != null && image.hasValidUrl()) {
        Load.with(activity).loadImage(image).into(holder.backgroundImageView)
    } else {
        Load.with(activity)
                .loadUrl(FlipboardManager.instance.config.DefaultMagazineImageURLString)
                .into(holder.backgroundImageView)
    }
}
