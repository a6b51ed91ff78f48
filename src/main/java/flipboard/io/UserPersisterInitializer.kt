/*
 * Creates the persister used by UserDataCache: a memory-backed wrapper over a disk persister that
 * writes to a "user_data" folder inside the app's cache directory, using FlipboardSerializer. It
 * serves as a lazy initializer, so its result is built once.
 */
package flipboard.io

import flipboard.app.FlipboardApplication
import flipboard.json.FlipboardSerializer
import flipboard.toolbox.persist.DiskPersister
import flipboard.toolbox.persist.MemoryBackedPersister
import java.io.File

private const val persistDirName = "user_data"

internal object UserPersisterInitializer: () -> MemoryBackedPersister {
    override fun invoke(): MemoryBackedPersister {
        val cacheDir = File(FlipboardApplication.instance.cacheDir, persistDirName)
        // The result is ignored, so an existing directory is simply reused.
        cacheDir.mkdir()
        return MemoryBackedPersister(DiskPersister(cacheDir, FlipboardSerializer()))
    }
}
