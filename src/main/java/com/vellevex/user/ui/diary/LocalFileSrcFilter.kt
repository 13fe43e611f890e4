package com.vellevex.user.ui.diary

private object LocalFileSrcFilter : (String) -> Boolean {
    override fun invoke(src: String): Boolean = src.startsWith("file://")
}
