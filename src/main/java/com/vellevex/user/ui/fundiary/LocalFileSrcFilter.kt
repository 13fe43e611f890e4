package com.vellevex.user.ui.fundiary

internal object LocalFileSrcFilter : Function1<String, Boolean> {
    override fun invoke(src: String): Boolean = src.startsWith("file://")
}
