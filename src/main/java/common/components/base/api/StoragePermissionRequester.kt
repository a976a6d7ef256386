package common.components.base.api

/** A screen that can ask for storage access and wait for the answer: true when granted. */
interface StoragePermissionRequester {
    /**
     * Suspends the calling coroutine until the user has answered.
     */
    suspend fun requestStoragePermission(): Boolean
}
