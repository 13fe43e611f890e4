package com.vellevex.user.common.utils

/**
 * 事件 ID 定义，用于 EventBus 协程事件总线的 emit/onEvent 通信。
 *
 * 每个事件 ID 对应一个整数，按功能模块分组编号，避免冲突。
 * 事件可携带可选的 data 载荷，具体类型由发送方约定后接收方强转。
 */
object EventId {
    // ==================== 登录 & 用户 ====================
    /** 登录成功 */
    const val LOGIN_SUCCESS = 10001
    /** 用户登出 */
    const val LOGOUT = 10002

    // ==================== 日记 ====================
    /** 日记内容更新 */
    const val DIARY_UPDATED = 10003
    /** 自传保存成功 */
    const val AUTOBIOGRAPHY_SAVE_SUCCESS = 10004

    // ==================== 用户信息刷新 ====================
    /** 全局请求刷新用户信息 */
    const val REFRESH_USER_INFO = 10005

    // ==================== 用户信息 ====================
    /** 用户信息更新 */
    const val USER_INFO_UPDATED = 10006

    // ==================== 草稿 ====================
    /** 草稿需删除 */
    const val DRAFT_DELETE_REQUIRED = 10007

    // ==================== 微信 ====================
    /** 微信授权过期 */
    const val WECHAT_AUTH_EXPIRED = 10008
    /** 微信支付回调：支付成功 */
    const val WECHAT_PAY_SUCCESS = 10009
    /** 微信支付回调：支付取消 */
    const val WECHAT_PAY_CANCELLED = 10010
    /** 微信支付回调：支付失败 */
    const val WECHAT_PAY_FAILED = 10011

    // ==================== UI 状态 ====================
    /** 分类选择变更 */
    const val CATEGORY_CHANGED = 10012
    /** 未读消息数量更新 */
    const val MESSAGE_UNREAD_UPDATED = 10013
    /** 分类列表加载完成 */
    const val CATEGORIES_LOADED = 10014
    /** 反馈互动按钮可见性变更 */
    const val FEEDBACK_VISIBILITY_CHANGED = 10015
}
