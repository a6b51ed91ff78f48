package flipboard.toolbox.persist

import java.lang.reflect.Type

/**
 * Key-value storage of objects; get returns null for a missing key.
 */
interface Persister {
    fun put(key: String, obj: Any)
    operator fun <T> get(key: String, type: Class<T>): T
    operator fun <T> get(key: String, type: Type): T
    fun remove(key: String)
    fun clear()
}
