package com.vellevex.user.ui.autobiography

/** 编辑器回调：忽略传入的内容 */
@Suppress("unused")
private fun ignoreEditorCallback(@Suppress("UNUSED_PARAMETER") value: String) = Unit
