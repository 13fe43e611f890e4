package com.vellevex.user.ui.autobiography

/**
 * Keeps only sources that point at local files.
 */
object LocalFileFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean = it.startsWith("file://")
}
