/*
 * Turns flint Ad objects into feed items the adapter can render, and fetches third-party creatives
 * where needed. handleNetworkAds is the entry point: it routes each ad by ad_type to
 * handleFacebookAd, handleDfpAd or the direct path, and falls back to the input ad on any failure.
 * The loaders return subjects that emit one converted ad later. Ads are changed in place, and the
 * last Facebook request time is state shared by all calls.
 */
package flipboard.util

import android.os.SystemClock
import android.text.TextUtils
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import flipboard.app.FlipboardApplication
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.FLAdManager
import flipboard.service.FlipboardManager
import flipboard.toolbox.Format
import flipboard.toolbox.rx.OneByOne
import java.io.IOException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.ReplaySubject
import rx.subjects.SerializedSubject

object NativeAdHelper {
    /** The DFP template asset used when none of the ad's own assets has an image. */
    const val DFP_AD_DEFAULT_ASSET = "default_image"
    /** Facebook native ads are requested at most once in this many milliseconds. */
    private const val minFacebookAdRequestInterval = 30_000L
    /**
     * Starts one interval in the past so the first request passes the check in handleFacebookAd
     * once the uptime clock is above zero.
     */
    private var lastFacebookAdRequestTime = -minFacebookAdRequestInterval

    /**
     * For adding support for gallery layouts and groups to Story Boards
     */
    @JvmStatic
    fun processStoryBoards(ad: Ad): Ad {
        // Example: items [image A, video, image A, image B, untitled image] become [album A with
        // both A images, video, album B, untitled image], with each album in the place of its
        // group's first image; the ad is changed in place and returned.
        val storyBoard = ad.item
        if (storyBoard != null && storyBoard.isStoryBoard && storyBoard.items != null && !storyBoard.items.isEmpty()) {
            val newItems = mutableListOf<FeedItem>()
            val handledTitles = mutableListOf<String?>()
            for (item in storyBoard.items) {

                /* look for a gallery header to group images by */
                val title = getGalleryTitle(item)

                // Null titles are never added to handledTitles, so untitled images always reach
                // the next check and pass through alone.
                if (item.isImage && handledTitles.contains(title)) {
                    /* we already handled this group */
                    continue
                }

                /* group albums of images, but never videos */
                if (!item.isImage || title == null) {
                    newItems.add(item)
                    continue
                }

                /* group images into albums */
                val album = FeedItem("album")
                album.items = storyBoard.items.filter { it.isImage && getGalleryTitle(it) == title }

                /* remove picture layouts that aren't at the expected index */
                for (groupItem in album.items) {
                    // No null checks are needed in this chain: each member matched a non-null
                    // title, which getGalleryTitle returns only when every link is non-null.
                    val itemRenderHints = groupItem.customizer.customizations.itemRenderHints
                    val layout = itemRenderHints.galleryLayout
                    // Keeps only the layout entry at galleryLayoutBoxIndex, e.g. 3 boxes with
                    // index 1 become a one-entry list; an out-of-range index leaves it empty.
                    itemRenderHints.galleryLayout = layout?.filterIndexed { index, _ ->
                        index == itemRenderHints.galleryLayoutBoxIndex
                    }
                }

                /* keep track of things you've handled and remember the albums you've created */
                handledTitles.add(title)
                newItems.add(album)
            }

            /* update storyboard with albums added */
            storyBoard.items = newItems
        }
        return ad
    }

    @JvmStatic
    private fun getGalleryTitle(item: FeedItem): String? {
        return item.customizer?.customizations?.itemRenderHints?.galleryTitle
    }

    @JvmStatic
    fun createFacebookAdItem(facebookAd: NativeAd,
                             flintAd: Ad): FeedItem {
        // Is for showing a card styled for a Facebook ad.
        val syntheticItem = FeedItem()
        syntheticItem.id = "synthetic-facebook-ad-post" + facebookAd.c_2
        syntheticItem.type = "post"
        syntheticItem.title = if (!facebookAd.b()) null else facebookAd.b_2.a
        syntheticItem.strippedExcerptText = if (!facebookAd.b()) null else facebookAd.b_2.b_2
        syntheticItem.authorDisplayName = if (!facebookAd.b()) null else facebookAd.b_2.d
        syntheticItem.callToActionText = if (!facebookAd.b()) null else facebookAd.b_2.c

        val imageFromAd = if (!facebookAd.b()) null else facebookAd.b_2.e
        val syntheticImage = Image(null, imageFromAd!!.a, null, null, null, null)
        syntheticImage.original_width = imageFromAd.b
        syntheticImage.original_height = imageFromAd.c
        // The synthetic post disables share, like and reply and hides the caret, so it offers none
        // of a normal post's actions.
        syntheticItem.canShareLink = false
        syntheticItem.canShare = false
        syntheticItem.canLike = false
        syntheticItem.canReply = false
        syntheticItem.hideCaretIcon = true
        syntheticItem.image = syntheticImage
        syntheticItem.flintAd = flintAd
        // The outer "native-ad" item is what gets shown; its refersTo points at the synthetic
        // post, and both carry the flint ad.
        val item = FeedItem()
        item.type = "native-ad"
        item.refersTo = syntheticItem
        item.id = "ad-" + facebookAd.c_2
        item.facebookNativeAd = facebookAd
        item.flintAd = flintAd
        return item
    }

    /**
     * @param ad Flint ad wrapping a passed in DFP ad object.
     */
    @JvmStatic
    fun convertDfpAd(dfpAd: NativeCustomTemplateAd,
                     ad: Ad): Ad {
        // Collected across all assets, including ones dropped below, for the default asset's hot
        // spot.
        var firstClickValue: String? = null
        val clickUrl = dfpAd.getText("click_url")
        val clickUrlString = clickUrl?.toString()

        for (asset in ad.assets) {
            val assetImage = dfpAd.getImage(asset.dfp_asset_id)
            asset.drawable = assetImage?.drawable
            for (hotSpot in asset.hot_spots) {
                hotSpot.click_url = clickUrlString
                if (firstClickValue == null && !TextUtils.isEmpty(hotSpot.click_value)) {
                    firstClickValue = hotSpot.click_value
                }
            }
        }
        ad.assets = ad.assets.filter { it.drawable != null }
        if (ad.assets.isEmpty()) {
            /* fall back to the template's default image as the only asset */
            val defaultImage = dfpAd.getImage(DFP_AD_DEFAULT_ASSET)
            if (defaultImage != null) {
                defaultImage.drawable?.let {
                    val defaultAsset = Ad.Asset()
                    defaultAsset.drawable = it
                    // The default asset and its single hot spot take the drawable's intrinsic
                    // size, so the hot spot covers the whole image.
                    defaultAsset.width = it.intrinsicWidth
                    defaultAsset.height = it.intrinsicHeight
                    defaultAsset.dfp_asset_id = DFP_AD_DEFAULT_ASSET
                    val hotSpot = Ad.HotSpot()
                    hotSpot.width = it.intrinsicWidth
                    hotSpot.height = it.intrinsicHeight
                    // The ad's own click_value wins; otherwise the first non-empty one found on
                    // any original hot spot is used.
                    hotSpot.click_value = ad.click_value ?: firstClickValue
                    hotSpot.click_url = clickUrlString
                    defaultAsset.hot_spots = listOf(hotSpot)
                    defaultAsset.allowLetterbox = true
                    ad.assets = listOf(defaultAsset)
                }
            }
        }
        if (ad.assets.isEmpty()) {
            // Thrown inside the DFP load callback, where handleDfpAd turns it into an error on its
            // subject.
            throw IllegalArgumentException("None of the assets in the ad were valid")
        }
        ad.dfpAd = dfpAd
        return ad
    }

    /**
     * Emits a single ad: the first usable result in input order, or a no-ad one if nothing else is
     * left.
     */
    @JvmStatic
    fun handleNetworkAds(ads: List<Ad>): Observable<Ad> {
        /*
         * We want the ads to show up in the order they are in the ads list,
         * not in the order that they finish downloading. This does that.
         */
        return Observable.just(ads).concatMap(OneByOne<Ad>()).observeOn(AndroidSchedulers.mainThread()).flatMap({ ad ->
            val ret: Observable<Ad>
            // Facebook and full-page DFP ads go to their loaders; any other ad is used directly
            // only if it is valid and not a third-party network ad.
            if (ad.ad_type == "native_facebook") {
                ret = handleFacebookAd(ad)
            } else if (ad.ad_type == "full-page-dfp") {
                ret = handleDfpAd(ad)
            } else {
                if (ad.isValid && !ad.isThirdPartyNetworkAd) {
                    wrapInNativeAdItem(ad)
                    ret = Observable.just(processStoryBoards(ad))
                } else {
                    ret = Observable.error<Ad>(IllegalArgumentException("Unknown ad type: " + ad.ad_type))
                }
            }
            // Any failure yields the input ad instead, which convertDfpAd may already have
            // changed.
            ret.onErrorReturn { ad }
        }).observeOn(Schedulers.computation()).toSortedList({ ad1: Ad, ad2: Ad ->
            when {
                // Non-no-ad results sort before no-ad ones and ties keep input order: input [X
                // no-ad, Y, Z] sorts to [Y, Z, X], and only Y is emitted.
                ad1.isNoAd -> {
                    if (!ad2.isNoAd) 1 else ads.indexOf(ad1) - ads.indexOf(ad2)
                }
                else -> if (ad2.isNoAd) -1 else ads.indexOf(ad1) - ads.indexOf(ad2)
            }

        }).map { ads -> ads[0] }
    }

    /**
     * Returns at once with a subject that later emits the converted, wrapped ad or an error when
     * the DFP loader calls back.
     */
    @JvmStatic
    fun handleDfpAd(ad: Ad): Observable<Ad> {
        FlipboardUtil.trace("NativeAdHelper:handleDFPAd")
        // The ReplaySubject keeps the result for subscribers that arrive after the load finishes,
        // and the SerializedSubject serializes calls from loader callbacks.
        val replaySubject = ReplaySubject.create<Ad>()
        val serializedSubject = SerializedSubject<Ad, Ad>(replaySubject)
        val adLoader = AdLoader.Builder(FlipboardApplication.instance, ad.dfp_unit_id).forCustomTemplateAd(ad.dfp_template_id, { dfpAd ->
            try {
                val convertedAd = convertDfpAd(dfpAd, ad)
                wrapInNativeAdItem(convertedAd)
                serializedSubject.onNext(convertedAd)
                serializedSubject.onCompleted()
            } catch (e: Exception) {
                serializedSubject.onError(e)
            }
        }, { _, _ -> }).withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorType: Int) {
                FLAdManager.log.debug("onAdFailedToLoad (%s)", errorType)
                serializedSubject.onError(IOException("Google error code " + errorType))
                serializedSubject.onCompleted()
            }
        }).build()
        FLAdManager.log.debug("Loading DFP ad")
        val adRequest = PublisherAdRequest.Builder().build()
        adLoader.loadAd(adRequest)
        return serializedSubject
    }

    /**
     * Emits the ad with ad.item set to a Facebook card, or fails at once when Facebook ads are
     * disabled or a request was made too recently.
     */
    @JvmStatic
    fun handleFacebookAd(ad: Ad): Observable<Ad> {
        val facebookAdUnit: NativeAd?
        if (FlipboardManager.facebookAdsDisabled) {
            facebookAdUnit = null
        } else {
            val networkId = ad.placement_id
            var currentTime = SystemClock.elapsedRealtime()
            // Strictly more than 30 s must pass: with the last request at 100000 ms, a call at
            // 130000 is refused and one at 130001 goes ahead.
            if (currentTime - lastFacebookAdRequestTime > minFacebookAdRequestInterval) {
                // Stamped when the request is made, not when it succeeds, so a failed load still
                // blocks requests for the next 30 s.
                lastFacebookAdRequestTime = currentTime
                facebookAdUnit = NativeAd(FlipboardApplication.instance, networkId)
            } else {
                FLAdManager.log.info("not enough time has passed to request a native facebook ad")
                facebookAdUnit = null
            }
        }
        val replaySubject = ReplaySubject.create<Ad>()
        val serializedSubject = SerializedSubject<Ad, Ad>(replaySubject)
        if (facebookAdUnit != null) {
            facebookAdUnit.a = object : com.facebook.ads.AdListener {
                // Any error ends the subject with an IOException, which handleNetworkAds replaces
                // with the unchanged flint ad.
                override fun onError(nativeAd: com.facebook.ads.Ad, adError: AdError?) {
                    val message = if (adError != null) {
                        Format.format("Facebook error %s (%s)", adError.h, adError.g)
                    } else {
                        "Facebook error, error object is null"
                    }
                    serializedSubject.onError(IOException(message))
                }

                // ad loaded
                override fun a(nativeAd: com.facebook.ads.Ad) {
                    FLAdManager.log.info("native facebook ad loaded")
                    // Replaces any item the flint ad came with by the wrapped Facebook card.
                    ad.item = createFacebookAdItem(facebookAdUnit, ad)
                    serializedSubject.onNext(ad)
                    serializedSubject.onCompleted()
                }

                // ad clicked
                override fun b(nativeAd: com.facebook.ads.Ad) {
                    FLAdManager.trackClick(ad.click_value, ad.click_tracking_urls)
                    FLAdManager.log.info("native facebook ad clicked")
                }
            }
            FLAdManager.log.info("requesting native facebook ad")
            facebookAdUnit.a()
        } else {
            // Subscribers still see this error because the ReplaySubject replays it when they
            // subscribe later.
            serializedSubject.onError(RuntimeException("No Facebook native ad object"))
        }
        return serializedSubject
    }

    /**
     * Place the ad into the item with a FeedItem with "native-ad" so it can be rendered by the adapter
     */
    @JvmStatic
    fun wrapInNativeAdItem(ad: Ad) {

        val item = ad.item
        if (item != null) {
            item.flintAd = ad

            // Groups keep their shape and only tag each sub-item; promoted videos are tagged but
            // not wrapped.
            if (item.isGroup) {
                for (subItem in item.items) {
                    subItem.flintAd = ad
                }
            }
            else if (!item.isPromotedVideo) {
                item.hideCaretIcon = true

                val nativeAdItem = FeedItem()
                nativeAdItem.type = "native-ad"
                nativeAdItem.refersTo = item
                // The wrapper reuses the item's id, and ad.item now points at the wrapper rather
                // than the original content.
                nativeAdItem.id = item.id
                nativeAdItem.flintAd = ad
                ad.item = nativeAdItem
            }
        }
    }
}
