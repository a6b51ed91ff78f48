/*
 * Keeps one Moat NativeDisplayTracker per ad view in step with an enabled flag and the current
 * flint ad. The caller owns the tracker: it passes in the one it holds and must store the returned
 * value, which is null whenever tracking stops. Turning tracking off submits a moat_kill usage
 * event, and first creation submits moat_init.
 */
package flipboard.util

import android.view.View
import com.moat.analytics.mobile.NativeDisplayTracker
import flipboard.model.Ad
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * Enabling moat tracking of ads
 */
object MoatHelper {
    /**
     * Keys for the campaign, order and ad ids sent to the tracker on every enabled update.
     */
    private const val campaignIdKey = "campaign_id"
    private const val orderIdKey = "order_id"
    private const val adIdKey = "ad_id"

    @JvmStatic
    fun updateMoatTracking(view: View, moatTracker: NativeDisplayTracker?,
                           flintAd: Ad?, moatEnabled: Boolean, section: Section?,
                           timeSpent: Long, navFrom: String): NativeDisplayTracker? {
        if (!moatEnabled) {
            // kill as appropriate
            if (moatTracker != null) {
                val event = UsageEvent.create(UsageEvent.EventAction.moat_kill, UsageEvent.EventCategory.general)
                event.set(UsageEvent.CommonEventData.target_id, flintAd?.ad_id)
                event.set(UsageEvent.CommonEventData.section_id, section?.getSectionId())
                event.set(UsageEvent.CommonEventData.nav_from, navFrom)
                event.set(UsageEvent.CommonEventData.time_spent, timeSpent)
                event.submit()
                moatTracker.a(emptyMap())
            }
            return null
        }


        var tracker = moatTracker
        // A null ad or a no-ad placeholder drops the tracker without a moat_kill event, so the
        // caller loses its reference.
        if (flintAd != null && shouldTrack(flintAd)) {
            if (tracker == null) {
                tracker = init(view)
                val event = UsageEvent.create(UsageEvent.EventAction.moat_init, UsageEvent.EventCategory.general)
                event.set(UsageEvent.CommonEventData.target_id, flintAd.ad_id)
                event.set(UsageEvent.CommonEventData.section_id, section?.getSectionId())
                event.set(UsageEvent.CommonEventData.nav_from, navFrom)
                event.submit()
            }
            // The id map is rebuilt from the current ad on every enabled call, not only when the
            // tracker is created.
            tracker.a(mapOf(campaignIdKey to flintAd.campaign_id.toString(),
                    orderIdKey to flintAd.order_id.toString(),
                    adIdKey to flintAd.ad_id.toString()))
        } else {
            tracker = null
        }
        return tracker
    }

    /** "no-ad" placeholders show nothing to measure. */
    private fun shouldTrack(ad: Ad): Boolean = !ad.isNoAd

    private fun init(view: View): NativeDisplayTracker = NativeDisplayTracker(view)
}
