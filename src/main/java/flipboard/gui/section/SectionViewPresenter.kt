/*
 * Shows a Section's paginated groups in a FlipView and turns taps, long presses, toolbar actions
 * and flips into navigation, ad tracking and fetching. bindFlipView must run first: it builds the
 * adapter, starts the paginator and attaches the layout and flip-state listeners. Until then
 * pager, flipView and adapter stay null, and the handlers that check them do nothing. The
 * paginator's callback pushes each new list of groups into the adapter. Each time a flip settles,
 * the presenter logs ad impressions and Moat tracking for the page, and it fetches more of the
 * section near the end.
 */
package flipboard.gui.section

import android.annotation.TargetApi
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.util.Pair
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver

import flipboard.abtest.ExperimentFlags
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardPageFragment
import flipboard.activities.ItemActionOverflowSheet
import flipboard.activities.ItemOptionsSheet
import flipboard.activities.SubsectionActivity
import flipboard.app.FlipboardApplication
import flipboard.app.R
import flipboard.app.flipping.FlippingContainer
import flipboard.flip.FlipView
import flipboard.flip.ViewPagerInterface
import flipboard.gui.section.item.SectionViewHolder
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FLAdManager
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.resolveColor
import flipboard.toolbox.rx.ObserverAdapter
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityUtil
import flipboard.util.FlipboardUtil
import flipboard.util.MoatHelper
import flipboard.util.SocialHelper
import flipboard.util.VideoUtil

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import rx.functions.Action1

/**
 * Presents a [Section] in a [FlipView] and handles clicks on its items.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class SectionViewPresenter(
        private val navFrom: String,
        private val showCover: Boolean,
        val section: Section,
        private val pageFragment: FlipboardPageFragment?,
        internal val getActivity: () -> FlipboardActivity?) : Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener, FlipView.OnOverFlipListener {

    /**
     * Shared counter handed to the [SectionViewAdapter].
     */
    private val itemIdCounter = AtomicInteger(0)

    /** When the section was presented, for the time spent that Moat's events report. */
    private val shownAt = SystemClock.elapsedRealtime()

    private val layoutTransition = Bundle(1).apply {
        putString("flipboard_nav_from", "layout")
    }

    /**
     * Holds the pages ([Group]s) of the section and hands them to the adapter.
     */
    val paginator: SectionPaginator = SectionPaginator(section) { groups: List<Group> ->
        if (adapter != null) {
            adapter!!.groups = groups
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The [ViewPagerInterface] that this presenter presents -- does not
     * exist until [bindFlipView] has been called.
     */
    internal var pager: ViewPagerInterface? = null

    /**
     * The [FlipView] that this presenter presents -- does not exist
     * until [bindFlipView] has been called.
     */
    internal var flipView: FlipView? = null

    /**
     * The adapter that presents the views in the [FlipView] --
     * does not exist until [bindFlipView] has been called.
     */
    internal var adapter: SectionViewAdapter? = null

    /**
     * Set to `true` if a pull-to-refresh page shall be added to the
     * [FlipView], flipping past which refreshes the section.
     */
    internal var usePullToRefresh: Boolean = false

    /**
     * Set only when usePullToRefresh was true at bind time; onOverFlip updates its "will refresh"
     * state.
     */
    private var pullToRefreshPage: PullToRefreshPage? = null

    /**
     * The subsection bar [View] last used to open the subsections, if any.
     */
    internal var subsectionView: View? = null

    /**
     * Does nothing when no activity is available, so pager, flipView and adapter stay null. Set
     * usePullToRefresh before calling this, because it is read only here.
     */
    fun bindFlipView(flipView: FlipView) {
        val activity = getActivity()
        if (activity == null) {
            return
        }
        val context = flipView.context
        // Keeps one page on each side of the current one built, so a flip has its neighbour ready.
        flipView.setOffscreenPageLimit(1)
        flipView.addOnFlipStateChangeListener(flipStateListener)
        this.pager = flipView
        this.flipView = flipView

        val onSubsectionClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                openSubsectionActivity(this@SectionViewPresenter, v)
            }
        }

        val adapter = SectionViewAdapter(activity, section, itemIdCounter, this, this, this, onSubsectionClickListener, navFrom, showCover)
        this.adapter = adapter
        // The paginator starts only after the adapter field is assigned, so its first groups
        // callback finds an adapter to update.
        paginator.onCreate()
        flipView.setAdapter(adapter)
        if (usePullToRefresh) {
            // The start over-flip page is the pull-to-refresh page and reports to this presenter's
            // onOverFlip and onOverFlipEnd. The end page is a plain view in the dark material
            // background colour.
            pullToRefreshPage = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_page, flipView, false) as PullToRefreshPage
            flipView.setOverFlipStartPage(pullToRefreshPage!!, this)
            val view = View(context)
            view.setBackgroundColor(resolveColor(activity.getResources(), android.support.design.R.color.background_material_dark))
            flipView.setOverFlipEndPage(view)
        }
        flipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
        // Opens on the first page with no animation.
        flipView.setCurrentItem(0, false)
    }

    /**
     * Each clickable item view carries its FeedItem as its tag. Status items open through
     * SocialHelper. Other items open in detail-to-detail mode if the preference is on or the
     * device is a tablet, otherwise as a video, otherwise as a single detail view.
     */
    override fun onClick(view: View) {
        // A section cover has no detail to open, so clicks on it are ignored.
        val item = view.getTag() as FeedItem?
        if (item == null || item.isSectionCover()) {
            presenterLogger().info("View had a null tag or item is section cover, can't handle click")
            return
        }

        if (item.isStatus()) {
            SocialHelper.showStatusItem(item, section, getActivity(), "layout_item")
        } else {
            // Detail-to-detail when it is enabled on phones, and always on tablets
            if (FlipboardManager.instance.sharedPreferences.getBoolean("detail_to_detail_on_phone", false) || FlipboardApplication.instance.isTablet()) {
                // Collects the ids of every loaded group in page order, which lets the detail
                // screen page through the section. Items with no type, sections and statuses are
                // skipped.
                val itemIds = ArrayList<String>()
                for (group in paginator.groups) {
                    for (i in group.items) {
                        if (i.type != null && !i.isSection && !i.isStatus) {
                            if (i.isAlbum) {
                                // An album adds at most its first five children; with 8 children,
                                // j runs 0..4, and with 3, j runs 0..2. An item without an id adds
                                // the ids of its referring items instead.
                                for (j in 0..Math.min(5, i.items.size) - 1) {
                                    itemIds.add(i.items.get(j).id)
                                }
                            } else if (i.id != null) {
                                itemIds.add(i.id)
                            } else if (i.referredByItems != null) {
                                for (r in i.referredByItems) {
                                    itemIds.add(r.id)
                                }
                            }
                        }
                    }
                }

                val itemIdArray = itemIds.toTypedArray<String>()
                // Detail-to-detail mode
                val returnToDetailActivity = false
                val allowInitialTransition = true
                // The intent must be non-null here, or the !! throws before the ids are attached.
                val intent = ActivityUtil.createDetailIntent(getActivity(), item.id, section.getSectionId(), returnToDetailActivity, allowInitialTransition, "layout")
                intent!!.putExtra("extra_item_ids", itemIdArray)
                startItemActivity(intent, item, view)
            } else if (item.isVideo) {
                VideoUtil.playVideo(getActivity(), item, true)
            } else {
                val sourceName = ActivityUtil.shouldReturnToDetail(getActivity(), item)
                val allowInitialTransition = true
                val intent = ActivityUtil.createDetailIntent(getActivity(), item.id, section.getSectionId(), sourceName, allowInitialTransition, "layout")
                startItemActivity(intent, item, view)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun startItemActivity(intent: Intent, item: FeedItem, view: View?) {
        // Lets the detail screen carry on the ad pacing from where the section left off.
        intent.putExtra("pages_since_last_ad", paginator.adTracker.pagesSinceLastAd())
        val activity = getActivity()
        if (activity != null) {
            // Tablets on API 16 or newer scale the detail activity up from the clicked view's
            // bounds. That API is why this method is marked @TargetApi(JELLY_BEAN).
            if (FlipboardApplication.instance.isTablet() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && view != null) {
                // The animation scales the detail screen up from the clicked view's full bounds,
                // starting at its top-left corner.
                val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle()
                ActivityUtil.startDetailActivityWithOptions(activity, item, section, intent, itemRequestCode(), options)
            } else {
                ActivityUtil.startDetailActivity(activity, item, section, intent, itemRequestCode())
                // On the non-tablet path, image items slide the detail screen in from the bottom.
                if (item.isImage) {
                    activity.overridePendingTransition(R.anim.activity_transition_slide_in_up, 0)
                }
            }
        }
    }

    /**
     * Returns false, leaving the press unconsumed, when the app is read-only, no pager is bound,
     * or the activity is missing or inactive. The clicked view must be a SectionViewHolder to
     * reach its item.
     */
    override fun onLongClick(clickedView: View): Boolean {
        if (!FlipboardManager.instance.isReadOnly() && pager != null) {
            val activity = getActivity()
            if (activity != null && activity.isActive()) {
                UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, UsageEvent.EventAction.long_click).set(UsageEvent.CommonEventData.section_id, section.getSectionId()).submit()
                val item = (clickedView as SectionViewHolder).getItem()
                if (ExperimentFlags.itemActionOverflowEnabled) {
                    ItemActionOverflowSheet.show(activity, section, item, "layout")
                    return true
                } else {
                    ItemOptionsSheet.show(activity, section, item, "layout", object : ItemOptionsSheet.OnTuningMenuClickedListener {
                        override fun onTuningMenuClicked() {
                            // Find the first visible button in the clicked view.
                            for (buttonId in intArrayOf(R.id.layout_small_flip_label, R.id.layout_small_item_image_label, R.id.layout_grid_text_label, R.id.layout_grid_image_label, R.id.title, R.id.layout_section_cover_mobile_button)) {
                                val button = clickedView.findViewById<View>(buttonId)
                                if (button != null && button.getVisibility() == View.VISIBLE) {
                                    FlipboardUtil.openTuningMenu(section, item, button, "layout_long_click")
                                    break
                                }
                            }
                        }
                    })
                }
                return true
            }
        }
        return false
    }

    /**
     * Handles the toolbar's scroll-to-top and share entries and returns false for any other item,
     * so it can be handled elsewhere.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.scroll_to_top -> {
                onBackToTopClicked()
                return true
            }

            R.id.share -> {
                val activity = getActivity() as FlipboardActivity
                // Subscribing starts the request for a short section URL. The share itself runs in
                // doOnNext: the second value of the result pair becomes the source URL of a
                // FeedItem that wraps the section as a link.
                FlapClient.getShortenedSectionUrl(activity, section.getSectionId(), section.getDisplayName(), section.getImageUrl(), false).doOnNext(object : Action1<Any?> {
                    override fun call(shareUrlAndText: Any?) {
                        val pair = shareUrlAndText as Pair<*, *>
                        val link = FeedSectionLink(section, section.getLinkType())
                        link.sourceURL = pair.second as String
                        val sectionItem = FeedItem(link)
                        SocialHelper.shareItem(activity, activity.getContentView(), section, sectionItem, "layout")
                    }
                }).subscribe(ObserverAdapter<Any>())
                return true
            }
        }
        return false
    }

    fun onBackToTopClicked() {
        // Flips back to the first page with animation; does nothing before bindFlipView.
        pager?.setCurrentItem(0, true)
    }

    /**
     * Logs a click on a pagebox.
     *
     * @param view
     * the clicked [View]
     */
    fun onPageboxClick(view: View) {
        println("Clicked $view")
    }

    /**
     * While the start page is dragged, the pull-to-refresh page shows whether letting go now would
     * refresh. This is the same strict comparison that onOverFlipEnd uses.
     */
    override fun onOverFlip(overFlipDistanceFraction: Float) {
        if (pullToRefreshPage != null) {
            pullToRefreshPage!!.setWillRefresh(overFlipDistanceFraction > PULL_TO_REFRESH_THRESHOLD)
        }
    }

    override fun onOverFlipEnd(overFlipDistanceFraction: Float) {
        // Refreshes only when the drag ended past the threshold; a shorter drag springs back with
        // no refresh.
        if (overFlipDistanceFraction > PULL_TO_REFRESH_THRESHOLD) {
            section.refresh(true)
        }
    }

    /**
     * Runs on every layout pass, so the paginator always paginates for the current pager size. The
     * size is 0 when no pager is bound.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            paginator.pageWidth = if (pager != null) pager!!.getWidth() else 0
            paginator.pageHeight = if (pager != null) pager!!.getHeight() else 0
        }
    }

    /**
     * Ad, Moat and fetch work runs once per settled flip, in the IDLE state, not during the drag.
     */
    private val flipStateListener = object : FlipView.OnFlipStateChangeListener {
        override fun onFlipStateChanged(state: FlipView.FlipState) {
            if (state == FlipView.FlipState.IDLE && pager != null) {
                // Cover pages come before the groups, so they are subtracted. With 1 cover page
                // and the pager on item 3, the group index is 2. On a cover page the index is
                // negative, so getOrNull yields no group and only the fetch check runs.
                val index = pager!!.getCurrentItem() - (adapter?.coverPages ?: 0)
                val group = paginator.groups.getOrNull(index)
                if (group != null) {
                    // The ad for the page is looked up in order: the group's ad asset, then the
                    // first item with a flint ad, then the flint ad of the franchise item.
                    var ad: Ad? = if (group.adAsset != null) group.adAsset!!.ad else null
                    if (ad == null) {
                        for (item in paginator.groups.get(index).items) {
                            if (item.flintAd != null) {
                                ad = item.flintAd
                                break
                            }
                        }
                        if (ad == null && paginator.groups.get(index).franchiseMeta != null) {
                            val franchiseMeta = paginator.groups.get(index).franchiseMeta
                            ad = if (franchiseMeta != null && franchiseMeta.item != null) franchiseMeta.item!!.flintAd else null
                        }
                    }

                    // The ad tracker gets the page index and item count even when no ad was found,
                    // in which case ad is null.
                    paginator.adTracker.onPageShown(index, ad, group.items.size, null)
                    // Moat tracking is updated only when the current view is a FlippingContainer
                    // that wraps a SectionPage. The time given is the time since this presenter
                    // was created.
                    val page = (pager!!.getCurrentView() as? FlippingContainer)?.getChild() as? SectionPage
                    if (page != null) {
                        page.moatTracker = MoatHelper.updateMoatTracking(page, page.moatTracker, ad, FlipboardManager.instance.getConfig().EnableMoat, section, SystemClock.elapsedRealtime() - shownAt, navFrom)
                    }

                    // Impression of ads
                    if (group.containerItem != null) {
                        // Impressions are logged for the container's child items and for the
                        // container itself, without tracking URLs.
                        val items = group.containerItem!!.getItems()
                        if (items != null) {
                            for (item in items) {
                                if (item.impressionValue != null) {
                                    FLAdManager.logImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                                }
                            }
                        }
                        if (group.containerItem!!.impressionValue != null) {
                            FLAdManager.logImpression(group.containerItem!!.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, null)
                        }
                    }

                    // Impression of sponsored items
                    for (item in group.items) {
                        // Sponsored items are logged even when they have no impression value, so
                        // their tracking URLs still fire.
                        if (item.impressionValue != null || item.sponsored) {
                            FLAdManager.logImpression(item.impressionValue, FLAdManager.ImpressionEvent.IMPRESSION, item.impressionTrackingUrls)
                        }
                    }
                }

                // Continue fetching pages when approaching the end.
                val pagesRemaining = paginator.groups.size - index
                // With 12 groups and index 8, 4 pages remain; that is under the threshold of 5, so
                // another page of the section is fetched if one is available.
                val current = paginator.section
                if (pagesRemaining < PAGE_FETCH_THRESHOLD && current!!.canFetchMore()) {
                    current.fetchMore()
                }
            }
        }
    }

    companion object {

        /**
         * The threshold before the end of a section before we fetch more pages.
         */
        private val PAGE_FETCH_THRESHOLD = 5

        /**
         * Does nothing unless the section has subsections. With no view given, it uses the
         * subsection bar in the current page. The bar's background is switched according to
         * whether its tag matches subsectionTag(). Static so it can be called without a bound
         * handler, for example by menus.
         */
        @JvmStatic
        fun openSubsectionActivity(presenter: SectionViewPresenter, viewIn: View?) {
            if (SubsectionActivity.hasSubsections(presenter.section.getSectionId())) {
                var view = viewIn
                if (view == null) {
                    view = presenter.pager?.getCurrentView()?.findViewById(R.id.section_view_subsection_bar_wrapper)
                }
                if (view != null) {
                    val intent = Intent(presenter.getActivity(), SubsectionActivity::class.java)
                    intent.putExtra(SubsectionActivity.EXTRA_TITLE, presenter.section.getTitle())
                    intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, presenter.section.getSectionId())
                    // With no activity, this returns before subsectionView is updated.
                    val activity = presenter.getActivity() ?: return
                    activity.startActivityForResult(intent, subsectionRequestCode())
                    activity.overridePendingTransition(R.anim.activity_transition_slide_in_up, 0)
                    val tag = view.getTag() as String?
                    if (tag != null && tag.equals(subsectionTag(), ignoreCase = true)) {
                        view.setBackgroundResource(R.drawable.bottom_action_bar_button_gray_light)
                    } else {
                        view.setBackgroundResource(R.drawable.bottom_action_bar_button_gray)
                    }
                }
                // The view is recorded even when it is null, because no bar was found.
                presenter.subsectionView = view
            }
        }
    }
}
