package app.downloader.notify

import java.io.File

/** Whether a download's target name is taken. */
object FileExistenceChecker {
    /**
     * A directory at that path also counts as taken.
     */
    fun exists(file: File): Boolean = file.exists()
}
