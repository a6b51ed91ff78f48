/*
 * Keeps the logged-in user's favorite sections in a lazily created persister, together with a
 * version number stored under a separate key. getFavorites reads the cached entry on the IO
 * scheduler and serves it while its version is at least cachedVersion; otherwise it fetches from
 * the server, stores the results with their version and updates cachedVersion. addFavorites and
 * removeFavorites log usage events, send the change with the current cachedVersion and then call
 * refreshFavorites. That call drops the cached list before loading, so the list that follows comes
 * from the server.
 */
package flipboard.io

import flipboard.json.TypeDescriptor
import flipboard.model.TocSection
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Cache misc. user data
 * (i.e. the list of favorites can be served from the cache
 * without requiring any network access)
 */
object UserDataCache {
    private const val favoritesKey = "favorites"
    /**
     * The stored number is compared against each cached entry's own version, so raising it marks
     * the cached list as stale.
     */
    private const val cachedVersionKey = "favorites_version"
    /**
     * Built on first access by UserPersisterInitializer and shared by every method here.
     */
    private val userPersister by lazy(UserPersisterInitializer)

    @JvmStatic
    fun clearCache() {
        // This wipes both keys, so cachedVersion reads 0 afterwards.
        userPersister.clear()
    }

    @JvmStatic
    fun refreshFavorites(): Observable<List<Section>> {
        // With the cached list gone, the following getFavorites has no entry to serve.
        userPersister.remove(favoritesKey)
        return getFavorites()
    }

    @JvmStatic
    val cachedVersion: Int
        get() = userPersister.get(cachedVersionKey, Integer.TYPE) ?: 0

    @JvmStatic
    fun setCachedVersion(version: Int) {
        userPersister.put(cachedVersionKey, version)
    }

    @JvmStatic
    fun getFavorites(): Observable<List<Section>> {
        val user = FlipboardManager.instance.user
        // A null user counts as logged out.
        if (user?.isLoggedIn ?: false) {
            return Observable.fromCallable { loadCachedFavorites() }
                    .subscribeOn(Schedulers.io()).flatMap { cached ->
                        if (cached != null && cached.value != null && cached.version >= cachedVersion) {
                            // Example: a cached entry saved with version 5 is served while
                            // cachedVersion is 5, but not once it has been set to 6.
                            Observable.just(cached.value.map { section -> Section(section) })
                        } else {
                            // Each server response is saved with its version, and cachedVersion is
                            // set to match, so the next call can be served from the cache.
                            FlapClient.getClient().getFavorites().doOnNext { response ->
                                userPersister.put(favoritesKey, ValueWithVersion(response.results, response.version))
                                setCachedVersion(response.version)
                            }.map { response ->
                                response.results.map { section -> Section(section) }
                            }
                        }
                    }
        } else {
            // Logged-out users get one empty list, and the cache is never touched.
            return Observable.just<List<Section>>(emptyList())
        }
    }

    @JvmStatic
    fun addFavorites(sectionsToAdd: Iterable<Section>, from: String): Observable<List<Section>> {
        for (section in sectionsToAdd) {
            // Events are logged before the request is sent, so they are recorded even if it fails.
            logSectionUsage(section, UsageEvent.EventAction.favorite, from)
        }

        // The server's response map is not used; the full list is fetched again instead.
        return FlapClient.getClient().addFavorites(cachedVersion, sectionsToAdd.map { section -> section.remoteId }).subscribeOn(Schedulers.io()).flatMap { sectionIdToVersionMap ->
            refreshFavorites()
        }.doOnNext {
            // This runs for each emitted list and adds every section to the user object.
            val user = FlipboardManager.instance.user
            for (section in sectionsToAdd) {
                user.addSection(section, true, true, from)
            }
        }
    }

    @JvmStatic
    private fun logSectionUsage(section: Section, action: UsageEvent.EventAction, from: String) {
        val usageEvent = UsageEvent.create(action, UsageEvent.EventCategory.section)
        usageEvent.set(UsageEvent.CommonEventData.section_id, section.sectionId)
        usageEvent.set(UsageEvent.CommonEventData.nav_from, from)
        usageEvent.set(UsageEvent.CommonEventData.type, section.type)
        // An ad id is only attached when it is positive.
        if (section.adId > 0) {
            usageEvent.set(UsageEvent.CommonEventData.ad_id, section.adId)
        }
        usageEvent.set(UsageEvent.CommonEventData.ad_type, section.adType)
        usageEvent.set(UsageEvent.CommonEventData.referring_section_id, section.referringSectionId)
        usageEvent.submit()
    }

    @JvmStatic
    fun removeFavorites(sectionsToRemove: Iterable<Section>, from: String): Observable<List<Section>> {
        for (section in sectionsToRemove) {
            logSectionUsage(section, UsageEvent.EventAction.unfavorite, from)
        }
        // Follows the same path as addFavorites but makes no change to the user object.
        return FlapClient.getClient().removeFavorites(cachedVersion, sectionsToRemove.map { section -> section.remoteId }).subscribeOn(Schedulers.io()).flatMap { removedSectionMap ->
            refreshFavorites()
        }
    }

    private fun loadCachedFavorites(): ValueWithVersion<List<TocSection>>? {
        // The anonymous subclass keeps the full generic type, so the nested list can be
        // deserialized.
        val type = object : TypeDescriptor<ValueWithVersion<List<TocSection>>>() {
        }.type
        try {
            return userPersister.get(favoritesKey, type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }
}
