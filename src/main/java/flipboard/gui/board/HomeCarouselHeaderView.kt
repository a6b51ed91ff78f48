/*
 * A two-part header bar that inflates its own layout, sizes every child against its own measure
 * specs and arranges them in two right-aligned groups plus a logo at the left. Layout first places
 * the logo, then the avatar, notifications, search and contents buttons leftwards from the right
 * edge. It then starts again at that edge with the arrow, followed by the placeholder, settings
 * and find-friends buttons. After each layout it records where the logo would sit if centred over
 * the placeholder. The avatar is drawn at construction and again on each account message that
 * arrives while the view is attached.
 */
package flipboard.gui.board

import android.animation.FloatEvaluator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import butterknife.bindView
import flipboard.app.R

import flipboard.gui.FLViewGroup
import flipboard.gui.section.ItemDisplayUtil
import flipboard.service.FlipboardManager
import flipboard.toolbox.Observer
import flipboard.toolbox.applyImageMatrix
import flipboard.util.Load

class HomeCarouselHeaderView : FLViewGroup {

    /**
     * Each child is found by id in the inflated layout; the public properties below read through
     * these delegates.
     */
    private val logoViewDelegate = bindView<View>(R.id.section_logo)
    private val tocButtonDelegate = bindView<View>(R.id.section_toc)
    private val searchButtonDelegate = bindView<View>(R.id.section_search)
    private val notificationsButtonDelegate = bindView<View>(R.id.section_notifications)
    private val avatarContainerDelegate = bindView<View>(R.id.section_avatar_container)
    private val avatarImageViewDelegate = bindView<ImageView>(R.id.section_avatar)

    private val findFriendsButtonDelegate = bindView<View>(R.id.section_find_friends)
    private val settingsButtonDelegate = bindView<View>(R.id.section_settings)

    private val logoPlaceholderDelegate = bindView<View>(R.id.placeholder)
    private val arrowViewDelegate = bindView<ImageView>(R.id.arrow)


    val logoView: View by logoViewDelegate
    val tocButton: View by tocButtonDelegate
    val searchButton: View by searchButtonDelegate
    val notificationsButton: View by notificationsButtonDelegate
    val avatarContainer: View by avatarContainerDelegate
    val avatarImageView: ImageView by avatarImageViewDelegate

    val findFriendsButton: View by findFriendsButtonDelegate
    val settingsButton: View by settingsButtonDelegate

    val logoPlaceholder: View by logoPlaceholderDelegate
    val arrowView: ImageView by arrowViewDelegate


    /**
     * Lazy, so each dimension is read from resources once, on first use. The main size is first
     * read while the constructor loads the avatar.
     */
    private val mainButtonsIconSizeLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_item_size) }
    private val profileButtonsIconSizeLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.home_profile_icon_size) }

    private val mainButtonsIconSize: Int get() {
        return mainButtonsIconSizeLazy.value
    }

    internal val profileButtonsIconSize: Int get() {
        return profileButtonsIconSizeLazy.value
    }

    /**
     * Every constructor must inflate the layout before loading the avatar, because the avatar view
     * is found among the inflated children.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.home_carousel_header, this)
        loadAvatar(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.home_carousel_header, this)
        loadAvatar(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.home_carousel_header, this)
        loadAvatar(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.home_carousel_header, this)
        loadAvatar(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child gets the parent's own specs unchanged, so the order of these calls does not
        // change any child's size.
        measureChildView(logoView, widthMeasureSpec, heightMeasureSpec)

        measureChildView(avatarContainer, widthMeasureSpec, heightMeasureSpec)

        measureChildView(notificationsButton, widthMeasureSpec, heightMeasureSpec)
        measureChildView(searchButton, widthMeasureSpec, heightMeasureSpec)
        measureChildView(tocButton, widthMeasureSpec, heightMeasureSpec)
        measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec)


        measureChildView(logoPlaceholder, widthMeasureSpec, heightMeasureSpec)
        measureChildView(settingsButton, widthMeasureSpec, heightMeasureSpec)
        measureChildView(findFriendsButton, widthMeasureSpec, heightMeasureSpec)


        // The header takes exactly the sizes its specs give, whatever its children measure.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))


        // apply the image matrix to the arrow once it has been measured
        arrowView.applyImageMatrix(Gravity.LEFT, arrowMatrix)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        // The right edge inside the padding: the starting offset for the right-aligned children,
        // and each placed child's returned size is subtracted from it.
        val contentRight = r - l - paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // The bottom edge inside the padding.
        val contentBottom = b - t - paddingBottom


        // button measures
        run {
            var leftOff = paddingLeft
            var rightOff = contentRight
            leftOff += layoutAtLeft(logoView, leftOff, paddingTop, contentBottom, Gravity.CENTER_VERTICAL)


            rightOff -= placeRight(avatarContainer, rightOff, paddingTop, contentBottom)
            rightOff -= placeRight(notificationsButton, rightOff, paddingTop, contentBottom)
            rightOff -= placeRight(searchButton, rightOff, paddingTop, contentBottom)
            rightOff -= placeRight(tocButton, rightOff, paddingTop, contentBottom)


            // The second group restarts from the content's right edge instead of continuing from
            // the first group's offset. Both groups therefore share the same right edge, with the
            // arrow outermost in the second group.
            rightOff = contentRight - placeRight(arrowView, contentRight, paddingTop, contentBottom)

            rightOff -= placeRight(logoPlaceholder, rightOff, paddingTop, contentBottom)
            rightOff -= placeRight(settingsButton, rightOff, paddingTop, contentBottom)
            rightOff -= placeRight(findFriendsButton, rightOff, paddingTop, contentBottom)


            // Centres the logo over the placeholder. For example, placeholder left 300, width 200
            // and logo width 120 give 300 + (80 / 2) = 340. An odd difference is truncated by
            // integer division.
            logoOffset = logoPlaceholder.left + (logoPlaceholder.measuredWidth - logoView.measuredWidth) / 2
        }
    }

    /**
     * Built once and reused by every measure pass, which writes the arrow's matrix into it.
     */
    private val arrowMatrix = Matrix()

    internal val scaleFactor = 0.95f
    internal val floatEvaluator = FloatEvaluator()
    /**
     * Stays 0 until the first layout and is then rewritten on every layout pass.
     */
    internal var logoOffset: Int = 0

    /** The signed-in user's account arrives from the server after the header is built: the avatar is loaded again then. */
    private val accountObserver = Observer<FlipboardManager, FlipboardManager.SectionsAndAccountMessage, Any> { _, _, _ -> post { loadAvatar(context) } }

    /**
     * Registration is tied to attachment, so account messages reach the header only while it is in
     * a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FlipboardManager.instance.addObserver(accountObserver)
    }

    /**
     * Removing the same observer instance that was added ends the notifications once the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FlipboardManager.instance.removeObserver(accountObserver)
    }

    private fun loadAvatar(context: Context) {
        // With no account, both the URL and the name are null, so the default avatar is set
        // directly.
        val account = FlipboardManager.instance.user.getAccount("flipboard")
        val imageUrl: String? = account?.userService?.profileImage
        val name: String? = account?.name
        // An empty or missing name gives the default avatar. Otherwise a letter drawable is built
        // at the toolbar item size.
        val fallback: Drawable = if (TextUtils.isEmpty(name)) {
            ContextCompat.getDrawable(context, R.drawable.default_avatar)
        } else {
            ItemDisplayUtil.createLetterDrawable(context, name, mainButtonsIconSize)
        }
        // With a profile image, the fallback is only shown while the image loads.
        if (imageUrl != null) {
            Load.with(context).circle()
                    .placeholder(fallback)
                    .load(imageUrl)
                    .into(avatarImageView)
        } else {
            // Without a URL, the fallback is set directly and stays until the next account message
            // reloads the avatar.
            avatarImageView.setImageDrawable(fallback)
        }
    }
}
