/*
 * Integer codes for visibility modes, numbered 1 (public) through 4 (private).
 */
package com.vellevex.user.common.config

/**
 * 可见性模式
 */
object VisibleMode {
    const val PUBLIC = 1
    const val PARTNER = 2
    const val ASSIGNED = 3
    const val PRIVATE = 4
}
