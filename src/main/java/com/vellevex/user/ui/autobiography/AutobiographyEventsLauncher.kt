/*
 * Subscribes the given AutobiographyActivity to two event-bus events in the receiver scope: diary
 * updates go to its handler, and logout finishes it.
 */
package com.vellevex.user.ui.autobiography

import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchAutobiographyEvents(activity: AutobiographyActivity) {
    launch { EventBus.onEvent(EventId.DIARY_UPDATED) { activity.handleDiaryUpdated(it) } }
    launch { EventBus.onEvent(EventId.LOGOUT) { activity.finish() } }
}
