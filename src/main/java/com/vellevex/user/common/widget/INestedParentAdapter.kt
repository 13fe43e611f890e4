/*
 * Supplies the active child list and, optionally, its refresh layout.
 */
package com.vellevex.user.common.widget

interface INestedParentAdapter {
    fun getCurrentChildRecyclerView(): ChildRecyclerView?
    fun getCurrentRefreshLayout(): PullRefreshLayout? = null
}
