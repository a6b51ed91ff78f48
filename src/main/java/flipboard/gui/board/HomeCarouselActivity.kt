/*
 * Runs the home carousel: a horizontal pager with the profile page at index 0, then section pages,
 * and a board creator page last. onCreate wires the adapter, whose scroll callback decides whether
 * the pager or the header is drawn on top. It also binds header buttons to navigation and adds a
 * scroll listener that derives two progress values from the pager's fractional position and uses
 * them to move the header, title, arrow and search views. refreshCarousel fetches favorites off
 * the main thread and hands the adapter a new list on the main thread. A back listener dismisses
 * the sheet first, then returns to the first section page, before default handling.
 */
package flipboard.gui.board

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import butterknife.bindView

import flipboard.activities.FlipboardActivity
import flipboard.app.R
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.SettingsActivity
import flipboard.gui.notifications.NotificationSubTabsFragment
import flipboard.io.UserDataCache
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.AndroidUtil
import flipboard.toolbox.JavaUtil
import flipboard.toolbox.bringToFrontCompat
import flipboard.toolbox.rx.OneByOne
import flipboard.toolbox.rx.SubscriberAdapter
import flipboard.util.ActivityUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorToObservableList
import rx.schedulers.Schedulers

/**
 * Extra key under which createIntent stores the caller's navigation origin string.
 */
val navFromKey = "nav_from"
/** Pager index of the profile page. */
val profilePageIndex = 0
/** Pager index of the first section page. */
val firstSectionPageIndex = 1

/**
 * Implements OnCreateBoardListener so that creating a board rebuilds the whole carousel through
 * refreshCarousel.
 */
@SuppressLint("NewApi")
class HomeCarouselActivity : FlipboardActivity(), BoardCreatorView.OnCreateBoardListener {

    /**
     * Assigned in onCreate; reading it earlier throws, because it is lateinit.
     */
    internal lateinit var homeCarouselPagerAdapter: HomeCarouselPagerAdapter
    lateinit var root: View
    /**
     * Set when the title is hidden on the fully shown last page, so the visibility change and
     * keyboard hiding run only on transitions.
     */
    var titleHidden = false
    /**
     * These views are looked up lazily by bindView on first access, so they are only usable after
     * setContentView(root).
     */
    val viewPager: ViewPager by bindView(R.id.home_carousel_view_pager)
    val headerViewWrapper: View by bindView(R.id.home_tab_search_header_view_wrapper)
    val headerView: HomeCarouselHeaderView by bindView(R.id.home_tab_search_header_view)
    val logoButton: View by bindView(R.id.section_logo)
    val logoButtonPlaceholder: View by bindView(R.id.placeholder)
    val logoArrow: View by bindView(R.id.arrow)
    val tocButton: View by bindView(R.id.section_toc)
    val searchButton: View by bindView(R.id.section_search)
    val settingsButton: View by bindView(R.id.section_settings)
    val notificationsButton: View by bindView(R.id.section_notifications)
    val userAvatarView: View by bindView(R.id.section_avatar_container)
    val findFriendsButton: View by bindView(R.id.section_find_friends)
    val slidingTitleLayout: SlidingTitleLayout by bindView(R.id.home_carousel_title)

    companion object {
        @JvmStatic
        fun createIntent(context: Context, navFrom: String): Intent {
            return Intent(context, HomeCarouselActivity::class.java).apply {
                putExtra(navFromKey, navFrom)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableTranslucentStatusBar()
        root = layoutInflater.inflate(R.layout.home_carousel, null)
        setContentView(root)
        // Captured by the adapter lambda below; starting at true makes the first callback with a
        // value other than 1 move the pager to the front.
        var isPageSettled = true
        // Brings the header to the front once a page is fully settled, and the pager while it is moving
        homeCarouselPagerAdapter = HomeCarouselPagerAdapter(this, this) {
            // Trace: a value of 0.4 while settled brings the pager forward and clears the flag,
            // and a later value of 1 brings the header back and sets it. Each bringToFrontCompat
            // call happens once per transition.
            val scrolled = it
            if (scrolled == 1f && !isPageSettled) {
                headerViewWrapper.bringToFrontCompat()
                isPageSettled = true
            } else if (scrolled != 1f && isPageSettled) {
                viewPager.bringToFrontCompat()
                isPageSettled = false
            }
        }
        viewPager.adapter = homeCarouselPagerAdapter
        slidingTitleLayout.setPager(viewPager)
        slidingTitleLayout.setElements(homeCarouselPagerAdapter)
        requiresUserSession = false
        settingsButton.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findFriendsButton.setOnClickListener {
            ActivityUtil.showProfile(this, FlipboardManager.instance.user.uid, "profile")
        }
        notificationsButton.setOnClickListener {
            // The sum is an Int divided by a Float, so the result is a Float: a height of 1000
            // gives 666.67.
            bottomSheetLayout.setPeekSheetTranslation(bottomSheetLayout.height * 2 / 3.toFloat())
            NotificationSubTabsFragment().show(supportFragmentManager)
        }
        searchButton.setOnClickListener {
            // Search and the table of contents both open GenericFragmentActivity with no section
            // and the nav name "boards", and differ only in the int argument.
            startActivity(GenericFragmentActivity.createIntent(this, null, 26, "boards"))

        }
        tocButton.setOnClickListener {
            startActivity(GenericFragmentActivity.createIntent(this, null, 28, "boards"))
        }
        // The avatar moves to the profile page, while the logo, its placeholder and the arrow all
        // return to the first section page.
        userAvatarView.setOnClickListener {
            viewPager.currentItem = profilePageIndex
        }
        logoButton.setOnClickListener {
            viewPager.currentItem = firstSectionPageIndex
        }
        logoButtonPlaceholder.setOnClickListener {
            viewPager.currentItem = firstSectionPageIndex
        }
        logoArrow.setOnClickListener {
            viewPager.currentItem = firstSectionPageIndex
        }
        // Favorites arrive asynchronously, so the currentItem set below applies to the adapter's
        // initial pages, not the refreshed list.
        refreshCarousel()
        // Only a fresh start jumps to the first section page. A recreated activity keeps the page
        // the pager restored.
        if (bundle == null) {
            viewPager.currentItem = firstSectionPageIndex
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Both start at -1 so the first callback never matches and always applies the initial
            // layout.
            var lastHeaderProgress = -1f
            var lastSearchProgress = -1f
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A continuous page position; position 0 with offset 0.25 gives 0.25.
                val scrolled = position + positionOffset
                // 1 while on the profile page, 0 once the next page is reached
                val headerProgress = 1f - JavaUtil.clamp(scrolled - profilePageIndex, 0f, 1f)
                // Skips work when progress is unchanged. It is recorded even when the header width
                // is still 0, so that value is not retried until progress changes.
                if (lastHeaderProgress != headerProgress) {
                    lastHeaderProgress = headerProgress
                    with(headerView) {
                        val width = measuredWidth
                        if (width > 0) {
                            // FloatEvaluator returns start + fraction * (end - start). At progress
                            // 1 the logo is scaled to icon size, and at 0 to full size. With an
                            // icon of 48 and a logo of 96, progress 1 gives 0.5 and progress 0.5
                            // gives 0.75.
                            val logoScaleFactor = floatEvaluator.evaluate(headerProgress, 1f,
                                    profileButtonsIconSize.toFloat() / logoView.measuredWidth)
                            logoView.scaleX = logoScaleFactor
                            logoView.scaleY = logoScaleFactor

                            // At progress 1 the logo shifts by logoOffset minus its left edge, and
                            // at 0 it sits at its laid-out position.
                            val logoTranslationX = floatEvaluator.evaluate(headerProgress, 0f,
                                    logoOffset - logoView.left)
                            logoView.translationX = logoTranslationX
                            // The main buttons slide right by the full header width on the profile
                            // page, and return to 0 on section pages.
                            val mainButtonsTranslationX = floatEvaluator.evaluate(headerProgress, 0f, width)
                            avatarContainer.translationX = mainButtonsTranslationX
                            notificationsButton.translationX = mainButtonsTranslationX
                            searchButton.translationX = mainButtonsTranslationX
                            tocButton.translationX = mainButtonsTranslationX

                            // The profile buttons and arrow enter from the left: -width at
                            // progress 0, 0 on the profile page.
                            val profileButtonsTranslationX = floatEvaluator.evaluate(headerProgress, -width, 0f)
                            settingsButton.translationX = profileButtonsTranslationX
                            findFriendsButton.translationX = profileButtonsTranslationX

                            arrowView.translationX = profileButtonsTranslationX
                            // Below scaleFactor the arrow is hidden. Above it, the remaining range
                            // is rescaled to an alpha from 0 to 1; if scaleFactor were 0.5,
                            // progress 0.75 would give alpha 0.5.
                            if (headerProgress < scaleFactor) {
                                arrowView.visibility = View.INVISIBLE
                            } else {
                                arrowView.alpha = floatEvaluator.evaluate((headerProgress - scaleFactor) / (1f - scaleFactor), 0f, 1f)
                                arrowView.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The title slides right by its own width as the profile page comes in.
                    slidingTitleLayout.translationX = headerProgress * slidingTitleLayout.measuredWidth
                }

                // 1 once the last page (board creator) is fully shown
                val searchProgress = JavaUtil.clamp(scrolled + 1f - (homeCarouselPagerAdapter.getCount() - 1), 0f, 1f)
                // With 5 pages the last index is 4: a scroll of 3.5 gives 0.5, 4 gives 1, and
                // anything at or below 3 gives 0.
                if (lastSearchProgress != searchProgress) {
                    lastSearchProgress = searchProgress
                    with(homeCarouselPagerAdapter.boardCreatorView) {
                        // The board creator view can be null, and the recorded progress still
                        // updates without touching it.
                        if (this != null) {
                            // The search bar shows only when the last page is fully settled, not
                            // mid-swipe.
                            sectionSearchBar.visibility = if (searchProgress == 1f) View.VISIBLE else View.INVISIBLE
                            // Same fade as the arrow, using the view's own scale threshold.
                            if (searchProgress < scale) {
                                searchIconView.visibility = View.INVISIBLE
                            } else {
                                searchIconView.alpha = floatEvaluator.evaluate((searchProgress - scale) / (1f - scale), 0f, 1f)
                                searchIconView.visibility = View.VISIBLE
                            }
                        }
                    }
                    slidingTitleLayout.updateIndicator(searchProgress)

                    // Hides the title on the settled last page. Leaving that page shows the title
                    // again and hides the soft keyboard, which the search bar may have opened.
                    if (searchProgress == 1f && !titleHidden) {
                        slidingTitleLayout.visibility = View.INVISIBLE
                        titleHidden = true
                    } else if (searchProgress != 1f && titleHidden) {
                        slidingTitleLayout.visibility = View.VISIBLE
                        AndroidUtil.hideSoftKeyboard(this@HomeCarouselActivity)
                        titleHidden = false
                    }
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })
        FlipboardManager.instance.setContentView(getContentView())

        addOnBackPressedListener(object : OnBackPressedListener {
            override fun onBackPressed(): Boolean {
                // Back closes the sheet first, then returns to the first section page, and only
                // then falls through to the default back handling.
                return if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet()
                    true
                } else if (viewPager.currentItem != firstSectionPageIndex) {
                    viewPager.currentItem = firstSectionPageIndex
                    true
                } else {
                    false
                }
            }
        })
    }

    /**
     * Rebuilds the pager from the home section followed by the favorites, replacing the adapter's previous
     * sections.
     */
    fun refreshCarousel() {
        // Starts a refresh of the home section, whose Section object becomes the first entry in
        // the list built in onNext.
        FlipboardManager.instance.user.homeSection.fetchUpdate(false)
        // observeOn below delivers onNext on the main thread, where the adapter and title layout
        // are safe to update.
        val subscriber = object : SubscriberAdapter<List<Section>>() {
            override fun onNext(it: List<Section>) {
                // The home section is always the first page, and the favorites follow in the order they were
                // emitted.
                val sections: MutableList<Section> = mutableListOf(FlipboardManager.instance.user.homeSection)
                sections.addAll(it)
                homeCarouselPagerAdapter.sections = sections
                homeCarouselPagerAdapter.notifyDataSetChanged()
                slidingTitleLayout.setElements(homeCarouselPagerAdapter)
            }

            override fun onError(e: Throwable) {
                // On error the adapter keeps whatever sections it already had.
                e.printStackTrace()
            }
        }
        // Runs on the IO scheduler, starts fetchUpdate on each favorite Section as it passes, then
        // gathers all of them into a single list emitted once the source completes. An empty
        // source still yields an empty list, leaving only the home section.
        UserDataCache.getFavorites()
                .subscribeOn(Schedulers.io())
                .flatMap(OneByOne<Section>())
                .doOnNext { it.fetchUpdate(false) }
                .lift(OperatorToObservableList.instance<Section>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)

    }

    /**
     * Rebuilds the full carousel, so the new board appears once the favorites reload.
     */
    override fun onBoardCreated(selectedBoard: TopicInfo) {
        refreshCarousel()
    }

    /**
     * Same nav name that the search and table of contents intents pass as their origin.
     */
    override fun getNavName(): String {
        return "boards"
    }
}
