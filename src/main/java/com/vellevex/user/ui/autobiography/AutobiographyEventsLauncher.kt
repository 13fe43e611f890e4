package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each handler runs in its own launched coroutine, so both event subscriptions stay active
 * together until this scope is cancelled.
 */
fun CoroutineScope.launchAutobiographyEvents(activity: AutobiographyActivity) {
    launch { EventBus.onEvent(10003) { activity.handleDiaryUpdated(it) } }
    launch { EventBus.onEvent(10002) { activity.finish() } }
}
