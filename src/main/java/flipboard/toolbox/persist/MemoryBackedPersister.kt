package flipboard.toolbox.persist

import android.os.AsyncTask
import android.util.LruCache
import java.lang.reflect.Type

class MemoryBackedPersister
internal constructor(internal val persister: Persister) : Persister {

    // Holds at most 10 entries; evicted keys are reread from the backing persister on the next
    // get.
    private val cache = LruCache<String, Any>(10)

    // The cache is written first, so a get right after put sees obj before the background write
    // finishes.
    override fun put(key: String, obj: Any) {
        cache.put(key, obj)
        object : AsyncTask<Void, Void, Any>() {
            override fun doInBackground(vararg params: Void): Any? {
                persister.put(key, obj)
                return null

            }
        }.execute()
    }

    override operator fun <T> get(key: String, type: Class<T>): T {
        var obj: Any? = cache.get(key)
        if (obj == null) {
            obj = persister.get(key, type)
        }
        // Only non-null values are cached, since LruCache rejects null values.
        obj?.let { cache.put(key, it) }
        return obj as T
    }

    override operator fun <T> get(key: String, type: Type): T {
        var obj: Any? = cache.get(key)
        if (obj == null) {
            obj = persister.get(key, type)
        }
        obj?.let { cache.put(key, it) };
        return obj as T
    }

    // Unlike put, the backing remove and clear run on the calling thread, so a get right after
    // them can't read the old value back from disk.
    override fun remove(key: String) {
        cache.remove(key)
        persister.remove(key)
    }

    override fun clear() {
        cache.evictAll()
        persister.clear()
    }
}
