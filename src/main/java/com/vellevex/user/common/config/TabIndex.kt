package com.vellevex.user.common.config

/**
 * 底部 Tab 索引
 */
enum class TabIndex(val index: Int) {
    /**
     * The index values are positions in the bottom bar and must stay 0..3 in display order.
     */
    HOME(0),
    SECRET(1),
    MESSAGE(2),
    MY(3);
}
