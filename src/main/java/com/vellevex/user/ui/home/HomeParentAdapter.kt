/*
 * Groups the home tab's title-category pair and the five header action kinds.
 */
package com.vellevex.user.ui.home

object HomeParentAdapter {
    data class HomeTabInfo(
        val title: String,
        val category: String
    )
    
    enum class HomeHeaderAction {
        AUTOBIOGRAPHY,
        EMOTION,
        LOVE,
        CHALLENGE,
        SIGN
    }
}
