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
    private const val campaignIdKey = "campaign_id"
    private const val orderIdKey = "order_id"
    private const val adIdKey = "ad_id"

    @JvmStatic
    fun updateMoatTracking(view: View, moatTracker: NativeDisplayTracker?,
                           flintAd: Ad?, moatEnabled: Boolean, section: Section?,
                           timeSpent: Long, navFrom: String): NativeDisplayTracker? {
        // Returning null makes the caller drop its tracker; a moat_kill event is logged only when
        // a tracker existed.
        if (!moatEnabled) {
            // kill as appropriate
            if (moatTracker != null) {
                val e = UsageEvent.create(UsageEvent.EventAction.moat_kill, UsageEvent.EventCategory.general)
                e.set(UsageEvent.CommonEventData.target_id, flintAd?.ad_id)
                e.set(UsageEvent.CommonEventData.section_id, section?.getSectionId())
                e.set(UsageEvent.CommonEventData.nav_from, navFrom)
                e.set(UsageEvent.CommonEventData.time_spent, timeSpent)
                e.submit()
                moatTracker.a(emptyMap())
            }
            return null
        }


        var localMoatTracker = moatTracker
        // An existing tracker is reused; moat_init is logged only when a new one is created for
        // this view.
        if (flintAd != null && shouldTrack(flintAd)) {
            if (localMoatTracker == null) {
                localMoatTracker = init(view)
                val e = UsageEvent.create(UsageEvent.EventAction.moat_init, UsageEvent.EventCategory.general)
                e.set(UsageEvent.CommonEventData.target_id, flintAd.ad_id)
                e.set(UsageEvent.CommonEventData.section_id, section?.getSectionId())
                e.set(UsageEvent.CommonEventData.nav_from, navFrom)
                e.submit()
            }
            localMoatTracker.a(mapOf(campaignIdKey to flintAd.campaign_id.toString(),
                    orderIdKey to flintAd.order_id.toString(),
                    adIdKey to flintAd.ad_id.toString()))
        } else {
            // Missing or untracked ads lose their tracker here without logging a moat_kill event.
            localMoatTracker = null
        }
        return localMoatTracker
    }

    /** "no-ad" placeholders show nothing to measure. */
    private fun shouldTrack(ad: Ad): Boolean = !ad.isNoAd

    private fun init(view: View): NativeDisplayTracker = NativeDisplayTracker(view)
}
