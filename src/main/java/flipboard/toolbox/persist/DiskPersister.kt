package flipboard.toolbox.persist

import flipboard.json.FlipboardSerializer
import java.io.File
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * Stores each value as a JSON file named by its key in dir. A value is written to a temporary
 * file first and renamed, so a reader never sees half a write.
 */
class DiskPersister(private val dir: File, private val serializer: FlipboardSerializer) : Persister {

    private fun fileFor(key: String) = File(dir, URLEncoder.encode(key, "UTF-8"))

    @Synchronized
    override fun put(key: String, obj: Any) {
        dir.mkdirs()
        val tmp = File(dir, fileFor(key).name + ".tmp")
        tmp.writeText(serializer.serialize(obj))
        if (!tmp.renameTo(fileFor(key))) {
            tmp.delete()
        }
    }

    override fun <T> get(key: String, type: Class<T>): T = get(key, type as Type)

    @Synchronized
    override fun <T> get(key: String, type: Type): T {
        val file = fileFor(key)
        @Suppress("UNCHECKED_CAST")
        return (if (file.exists()) serializer.deserialize<T>(file.readText(), type) else null) as T
    }

    @Synchronized
    override fun remove(key: String) {
        fileFor(key).delete()
    }

    @Synchronized
    override fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
