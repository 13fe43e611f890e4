package com.vellevex.user.ui.offline

internal object FileUriFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.startsWith("file://")
    }
}
