/*
 * Route name constants. Each value is a plain string shaped like an activity class name, for
 * example DIARY_EDIT is "DiaryEditActivity". Renaming an activity does not change these strings,
 * so the two must be kept in step by hand.
 */
package com.vellevex.user.common.config

/**
 * 路由名称
 */
object RoutePath {
    // ===== 入口页面 =====
    const val MAIN = "MainActivity"
    const val WELCOME = "WelcomeActivity"
    /**
     * The unauthorized handler in DiaryApplication opens LoginActivity by its class, not through
     * this string. Changing this value therefore does not affect that redirect.
     */
    const val LOGIN = "LoginActivity"
    const val SPLASH = "SplashActivity"

    // ===== 日记相关 =====
    const val DIARY_EDIT = "DiaryEditActivity"
    const val DIARY_DETAIL = "DiaryDetailActivity"
    const val TRASH = "TrashActivity"
    const val CATEGORY = "CategoryActivity"

    // ===== 搜索 =====
    const val SEARCH = "SearchActivity"

    // ===== 其他功能 =====
    const val CALENDAR = "CalendarActivity"
    const val SIGN = "SignActivity"
    const val SIGN_HISTORY = "SignHistoryActivity"
    const val FAVORITE = "FavoriteActivity"
    const val BUDDY = "BuddyActivity"
    /**
     * Each value must be unique. Two constants with the same string would name the same route.
     */
    const val BUDDY_SEARCH = "BuddySearchActivity"
    const val PRODUCT_MANAGER = "ProductManagerActivity"
    const val FUN_INDEX = "FunIndexActivity"
    const val FUN_EDIT = "FunEditActivity"
    const val FUN_HUB = "FunHubActivity"
    const val CHALLENGE_THEME = "ChallengeThemeActivity"
    const val AUTOBIOGRAPHY = "AutobiographyActivity"
    const val AUTOBIOGRAPHY_EDIT = "AutobiographyEditActivity"
    const val AUTOBIOGRAPHY_SETTINGS = "AutobiographySettingsActivity"
    const val MESSAGE_LIST = "MessageListActivity"
    const val MESSAGE_CATEGORY = "MessageCategoryActivity"
    const val PROFILE = "ProfileActivity"
    const val PROFILE_INFO = "ProfileInfoActivity"
    const val SETTINGS = "SettingsActivity"
    const val ABOUT = "AboutActivity"
    const val FEEDBACK = "FeedbackActivity"
    const val FEEDBACK_DETAIL = "FeedbackDetailActivity"
    const val DELETE_ACCOUNT = "DeleteAccountActivity"
    const val INVITE = "InviteActivity"
    const val VIP_MANAGE = "VipManageActivity"
    const val LOVE = "LoveActivity"
    const val ARTICLE_DETAIL = "ArticleDetailActivity"
    const val WEBVIEW = "WebviewActivity"
    const val OFFLINE = "OfflineActivity"
    /**
     * MY_AUTOBIOGRAPHY and AUTOBIOGRAPHY hold different strings, so they name separate routes.
     */
    const val MY_AUTOBIOGRAPHY = "MyAutobiographyActivity"
}
