/*
 * Builds the "My" screen, which shows the signed-in user's profile, VIP state and counts, and
 * offers entry points to other activities, most of which check login first. onViewCreated creates
 * the ViewModel, wires the click listeners, builds the settings rows in code and starts observing.
 * User data comes from vm.userInfo and goes through updateUserInfo; a null value, or a LOGOUT
 * event, goes through resetToLoggedOut. USER_INFO_UPDATED, LOGIN_SUCCESS and every onResume call
 * vm.loadUserInfo again. Every touch listener shares lastTouchY and scrollSlop, which drive the
 * press-scale and ripple feedback.
 */
package com.vellevex.user.ui.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.databinding.FragmentMyBinding
import com.vellevex.user.ui.autobiography.AutobiographySettingsActivity
import com.vellevex.user.ui.autobiography.MyAutobiographyActivity
import com.vellevex.user.ui.buddy.BuddyActivity
import com.vellevex.user.ui.calendar.CalendarActivity
import com.vellevex.user.ui.category.CategoryActivity
import com.vellevex.user.ui.common.BaseFragment
import com.vellevex.user.ui.favorite.FavoriteActivity
import com.vellevex.user.ui.fundiary.FunIndexActivity
import com.vellevex.user.ui.invite.InviteActivity
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.offline.OfflineActivity
import com.vellevex.user.ui.productmanager.ProductManagerActivity
import com.vellevex.user.ui.profile.ProfileActivity
import com.vellevex.user.ui.search.SearchActivity
import com.vellevex.user.ui.settings.SettingsActivity
import com.vellevex.user.ui.trash.TrashActivity
import com.vellevex.user.ui.vip.VipManageActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.launch

/**
 * 我的页面Fragment
 * - 用户信息
 * - VIP状态显示
 * - 各功能入口
 *
 * 生命周期监听 EventBus：
 *   - USER_INFO_UPDATED → 重新拉取用户信息
 *   - LOGIN_SUCCESS  → 重新拉取用户信息并刷新 UI
 *   - 登出 → 清空 UI，显示未登录状态
 */
class MyFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, which sets it back to null.
     */
    private var _binding: FragmentMyBinding? = null
    override val pageName: String = "MyPage"

    /**
     * Throws a NullPointerException if read outside that window, for example from a callback that
     * outlives the view.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated before any observer or onResume reads it. It is scoped to the
     * fragment rather than its view, so it survives view recreation.
     */
    lateinit var vm: MyViewModel
    companion object {
        private const val TAG = "MyFragment"
    }

    // 按压缩放手势检测辅助变量
    private var lastTouchY: Float = 0f
    /**
     * Vertical move threshold in pixels, set in initViews. A press turns into a scroll once the
     * finger moves past it.
     */
    private var scrollSlop: Float = 0f

    /**
     * 设置列表数据源：图标 + 名称
     * 点击跳转逻辑由 [onSettingItemClick] 统一处理
     */
    private val settingItems = listOf(
        SettingItem("\uD83D\uDD0D", "\u641C\u7D22\u65E5\u8BB0"),      // 🔍 搜索日记
        SettingItem("\uD83D\uDCC5", "\u65E5\u5386\u89C6\u56FE"),      // 📅 日历视图
        SettingItem("\uD83D\uDDD1", "\u56DE\u6536\u7AD9"),            // 🗑 回收站
        SettingItem("\uD83C\uDF81", "\u9080\u8BF7\u9001VIP"),        // 🎁 邀请送VIP
        SettingItem("\u2699\uFE0F", "\u8BBE\u7F6E\u4E2D\u5FC3")       // ⚙️ 设置中心
    )

    /**
     * Rows are routed by their position in settingItems, not by these fields.
     */
    private data class SettingItem(val icon: String, val name: String)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        _binding = FragmentMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info("[LOGIN_FLOW] MyFragment onViewCreated", TAG)
        // Must run before observeVM, which reads vm.
        vm = ViewModelProvider(this)[MyViewModel::class.java]
        initViews()
        observeVM()
    }

    // ───────────────── 初始化视图 ─────────────────

    private fun initViews() {
        // For example, at density 3.0 the threshold is 24 px.
        scrollSlop = 8 * resources.displayMetrics.density  // 8dp 转 px

        // 用户信息卡片 → 个人信息页
        binding.layoutUserInfo.setOnClickListener {
            // Login state is read on each click, so the same card opens the profile or the login
            // page depending on the current state.
            if (StorageManager.getInstance().isLoggedIn()) {
                startActivity(Intent(requireContext(), ProfileActivity::class.java))
            } else {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
        }

        // 各功能Tab入口 — 需要登录
        binding.layoutBuddy.setOnClickListener {
            // requireLogin has already opened the login page when it returns false, so the
            // listener only has to stop here.
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), BuddyActivity::class.java))
        }
        binding.layoutAutobiography.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), MyAutobiographyActivity::class.java))
        }
        binding.layoutFun.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), FunIndexActivity::class.java))
        }

        // VIP卡
        binding.layoutVipHeader.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), VipManageActivity::class.java))
        }
        binding.layoutAutoSettings.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), AutobiographySettingsActivity::class.java))
        }

        // 分类 — 需要登录
        binding.layoutCategory.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), CategoryActivity::class.java))
        }

        // 收藏
        binding.layoutFavorite.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), FavoriteActivity::class.java))
        }

        // 离线草稿
        binding.layoutDraft.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), OfflineActivity::class.java))
        }

        // 设置菜单 — 动态构建列表项
        buildSettingList()

        // 产品管理快捷入口
        binding.layoutProductManager.setOnClickListener {
            if (!requireLogin()) return@setOnClickListener
            startActivity(Intent(requireContext(), ProductManagerActivity::class.java))
        }

        // 给所有可点击 LinearLayout 设置按压缩放手势检测 + 水波纹
        listOf(
            binding.layoutBuddy,
            binding.layoutAutobiography,
            binding.layoutFun,
            binding.layoutVipHeader,
            binding.layoutAutoSettings,
            binding.layoutCategory,
            binding.layoutFavorite,
            binding.layoutDraft,
            binding.layoutProductManager
        ).forEach { layout ->
            applyClickEffect(layout)
        }
    }

    /**
     * 构建设置菜单列表，按 [settingItems] 数据源动态生成每一行
     * 每项：图标在左，名称居中偏左，右侧浅灰 › 箭头
     */
    private fun buildSettingList() {
        // Clearing first means a second call, such as after the view is recreated, does not
        // duplicate rows.
        binding.layoutSettings.removeAllViews()

        // The index is used for two things: routing in onSettingItemClick and deciding whether a
        // divider follows.
        settingItems.forEachIndexed { index, item ->
            // 单项容器：水平排列
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(dp2px(15), dp2px(16), dp2px(15), dp2px(16))
                // The row must be clickable for performClick in the touch listener to reach the
                // click listener.
                isClickable = true
                isFocusable = true
                // 水波纹按压反馈
                foreground = createLightRipple()
            }

            // 图标 emoji
            val icon = TextView(requireContext()).apply {
                text = item.icon
                textSize = 16f
                setPadding(0, 0, dp2px(12), 0)
            }
            row.addView(icon, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            // 名称文案，占满剩余空间
            val label = TextView(requireContext()).apply {
                text = item.name
                textSize = 14f
                // The colour literal is a Long because it is above Int.MAX_VALUE, so toInt keeps
                // the same ARGB bits.
                setTextColor(0xFF333333.toInt())
            }
            // Width 0 with weight 1 lets the label take the space left after the icon and arrow,
            // which pushes the arrow to the end.
            row.addView(label, LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            ))

            // 右侧浅灰 › 箭头
            val arrow = TextView(requireContext()).apply {
                text = "\u203A"  // ›
                textSize = 17f
                setTextColor(0xFFCCCCCC.toInt())
            }
            row.addView(arrow, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            // 点击跳转：按索引路由
            row.setOnClickListener { onSettingItemClick(index) }

            // 按压缩放手势检测 + 水波纹 hotspot 坐标注入
            row.setOnTouchListener { v, event ->
                (v.foreground as? android.graphics.drawable.RippleDrawable)
                    ?.setHotspot(event.x, event.y)
                (v.foreground as? android.graphics.drawable.RippleDrawable)
                    ?.state = if (event.action == MotionEvent.ACTION_DOWN)
                    // The ripple shows pressed only while handling DOWN. Every later event, MOVE
                    // included, sets an empty state.
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
                else
                    intArrayOf()

                // The listener returns true, so the view's own click handling never runs; the
                // performClick on UP is the only way a row click fires.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This field is shared with the other rows and cards, and each DOWN
                        // overwrites it with the y of the view being pressed.
                        lastTouchY = event.y
                        // Stops the scrolling parent from taking the gesture while the press may
                        // still become a click.
                        v.parent?.requestDisallowInterceptTouchEvent(true)
                        v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150L).start()
                    }
                    MotionEvent.ACTION_UP -> {
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
                        // Fires the row's click listener and so onSettingItemClick. UP fires it
                        // even if earlier MOVEs stayed under the slop.
                        v.performClick()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // At density 3.0, a finger that moves 30 px from its DOWN y exceeds the 24
                        // px slop, so the press is dropped.
                        if (kotlin.math.abs(event.y - lastTouchY) > scrollSlop) {
                            v.parent?.requestDisallowInterceptTouchEvent(false)
                            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start()
                            // Parent interception is allowed again here, so the parent can take
                            // the gesture and scroll; the row then gets CANCEL instead of UP.
                            return@setOnTouchListener false
                        }
                    }
                    // Only undoes the scale; no click fires.
                    MotionEvent.ACTION_CANCEL -> {
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
                    }
                }
                // Consumes every other event so that UP and CANCEL keep arriving at this listener.
                true
            }

            binding.layoutSettings.addView(row)

            // 分割线（最后一行不加）
            if (index < settingItems.size - 1) {
                // With the five items there are four dividers, one after each row except the last.
                val divider = android.view.View(requireContext()).apply {
                    setBackgroundColor(0xFFF5F5F5.toInt())
                }
                val divParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                ).apply {
                    // The divider starts 43dp from the start edge and stops 15dp from the end,
                    // matching the row's end padding.
                    marginStart = dp2px(43)
                    marginEnd = dp2px(15)
                }
                binding.layoutSettings.addView(divider, divParams)
            }
        }
    }

    /**
     * 设置菜单项点击：按索引跳转对应页面
     */
    private fun onSettingItemClick(index: Int) {
        // The login check runs once for every row before routing, so logged-out users reach the
        // login page whatever they tap.
        if (!requireLogin()) return
        // These indices must follow the order of settingItems; an index with no branch does
        // nothing.
        when (index) {
            0 -> startActivity(Intent(requireContext(), SearchActivity::class.java))      // 搜索日记
            1 -> startActivity(Intent(requireContext(), CalendarActivity::class.java))  // 日历视图
            2 -> startActivity(Intent(requireContext(), TrashActivity::class.java))     // 回收站
            3 -> startActivity(Intent(requireContext(), InviteActivity::class.java))    // 邀请送VIP
            4 -> startActivity(Intent(requireContext(), SettingsActivity::class.java))  // 设置中心
        }
    }

    /** dp 转 px */
    private fun dp2px(dp: Int): Int =
        (dp * resources.displayMetrics.density + 0.5f).toInt()

    /** 创建浅色半透明水波纹 */
    private fun createLightRipple(): android.graphics.drawable.RippleDrawable {
        // ARGB with alpha 0x0D, which is black at about 5% opacity.
        val rippleColor = android.content.res.ColorStateList.valueOf(0x0D000000)
        val mask = android.graphics.drawable.ColorDrawable(Color.WHITE)
        // The white mask keeps the ripple inside the view's bounds, and the null content layer
        // leaves the view's own background visible.
        return android.graphics.drawable.RippleDrawable(rippleColor, null, mask)
    }

    /** 未登录时跳转登录页，返回 false 表示被拦截（调用方应直接 return） */
    private fun requireLogin(): Boolean {
        // Returns false after opening LoginActivity, so callers can simply return.
        if (!StorageManager.getInstance().isLoggedIn()) {
            startActivity(Intent(requireContext(), com.vellevex.user.ui.login.LoginActivity::class.java))
            return false
        }
        return true
    }

    // ───────────────── 观察 ViewModel ─────────────────

    private fun observeVM() {
        // 观察用户信息变更
        vm.userInfo.observe(viewLifecycleOwner) { userInfo ->
            updateUserInfo(userInfo)
        }

        // 监听 USER_INFO_UPDATED — 资料变更后刷新
        viewLifecycleOwner.lifecycleScope.launch {
            // Each event triggers a reload; the new data reaches the screen only through the
            // vm.userInfo observer above.
            EventBus.onEvent(EventId.USER_INFO_UPDATED) {
                Logger.info("[LOGIN_FLOW] MyFragment 收到 USER_INFO_UPDATED 事件", TAG)
                vm.loadUserInfo()
            }
        }

        // 监听登录成功事件 — 重新拉取用户信息
        viewLifecycleOwner.lifecycleScope.launch {
            // Same reload path as USER_INFO_UPDATED; the UI changes once the LiveData emits.
            EventBus.onEvent(EventId.LOGIN_SUCCESS) {
                Logger.info("[LOGIN_FLOW] MyFragment 收到 LOGIN_SUCCESS 事件", TAG)
                vm.loadUserInfo()  // 重新拉取用户信息
            }
        }

        // 监听登出事件 — 清空 UI，显示未登录状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Clears the UI right away, without waiting for the ViewModel.
            EventBus.onEvent(EventId.LOGOUT) {
                resetToLoggedOut()
            }
        }
    }

    /** 更新用户信息显示 */
    private fun updateUserInfo(userInfo: UserInfo?) {
        // A null value means no user, and resets the screen to the logged-out state.
        if (userInfo != null) {
            // 昵称 — 优先 name → nickname → username
            binding.tvNickname.text = userInfo.name.ifEmpty {
                // Each ifEmpty falls through to the next field. With name "" and nickname "", a
                // username of "u1" is shown, and if all three are empty the fixed default is
                // shown.
                userInfo.nickname.ifEmpty { userInfo.username.ifEmpty { "用户" } }
            }

            // UID — 优先用 uid 字段，为空时用 id
            binding.tvUserId.text = "ID: ${userInfo.uid.ifEmpty { userInfo.id.toString() }}"

            // 显示用户信息区
            binding.layoutUserDetail.visibility = android.view.View.VISIBLE

            // VIP徽章 — 根据 isVip 切换样式
            val isVip = userInfo.isVip
            // The badge text and background both switch here, while updateVipCard below changes
            // the separate VIP card.
            if (isVip) {
                // An empty vipTypeText falls back to the generic VIP label.
                binding.tvVipBadge.text = userInfo.vipTypeText.ifEmpty { "VIP会员" }
                binding.tvVipBadge.setBackgroundResource(R.drawable.bg_vip_badge_vip)
            } else {
                binding.tvVipBadge.text = "普通用户"
                binding.tvVipBadge.setBackgroundResource(R.drawable.bg_vip_badge_normal)
            }

            // 头像加载
            if (userInfo.avatar.isNotEmpty()) {
                binding.ivAvatar.visibility = android.view.View.VISIBLE
                binding.tvAvatarPlaceholder.visibility = android.view.View.GONE
                // Glide.with(this) ties the request to the fragment, and at density 2.0 the 32dp
                // corners become 64 px.
                Glide.with(this)
                    .load(userInfo.avatar)
                    .transform(RoundedCorners(dpToPx(32)))  // 圆角 32dp
                    .into(binding.ivAvatar)
            } else {
                binding.ivAvatar.visibility = android.view.View.GONE
                binding.tvAvatarPlaceholder.visibility = android.view.View.VISIBLE
            }

            // 统计数字
            binding.tvBuddyCount.text = userInfo.partnerCount.toString()
            // Counts are shown as plain integers with no formatting.
            binding.tvAutoCount.text = userInfo.autobiographyCount.toString()
            binding.tvFunCount.text = userInfo.funDiaryCount.toString()

            // [LOGIN_FLOW] VIP 卡 UI 更新（由 updateVipCard 统一处理）
            updateVipCard(isVip, userInfo.vipDaysLeft)
        } else {
            // 未登录 — 清空显示
            resetToLoggedOut()
        }
    }

    /**
     * [LOGIN_FLOW] VIP 会员卡片独立更新方法
     * 根据 VIP 状态自动刷新：标题 + 副标题 + 按钮文案
     */
    private fun updateVipCard(isVip: Boolean, daysLeft: Int) {
        // daysLeft is used only in the VIP branch; for example, 30 gives a subtitle showing 30
        // days left.
        if (isVip) {
            binding.tvVipTitle.text = "VIP会员"
            binding.tvVipSubtitle.text = "剩余 $daysLeft 天"
            binding.tvVipAction.text = "续费"
        } else {
            binding.tvVipTitle.text = "开通VIP会员"
            binding.tvVipSubtitle.text = "解锁专属特权"
            binding.tvVipAction.text = "立即开通"
        }
    }

    /** 重置 UI 为未登录状态 */
    internal fun resetToLoggedOut() {
        // The badge text is left as it was; only what this method sets is reset.
        binding.tvNickname.text = "未登录"
        binding.layoutUserDetail.visibility = android.view.View.GONE
        binding.ivAvatar.visibility = android.view.View.GONE
        binding.tvAvatarPlaceholder.visibility = android.view.View.VISIBLE
        binding.tvBuddyCount.text = "0"
        binding.tvAutoCount.text = "0"
        binding.tvFunCount.text = "0"
        // [LOGIN_FLOW] VIP 卡 — 使用 updateVipCard 统一更新
        updateVipCard(false, 0)
    }

    override fun onResume() {
        super.onResume()
        Logger.info("[LOGIN_FLOW] MyFragment onResume, isLoggedIn=${StorageManager.getInstance().isLoggedIn()}", TAG)
        // Reloads on every resume, so data changed on other screens appears when the user returns.
        vm.loadUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree; binding must not be used after this.
        _binding = null
    }

    private fun dpToPx(dp: Int): Int {
        // This truncates, while dp2px adds 0.5 before converting and so rounds. At density 2.75,
        // 15dp gives 41 px from dp2px, and 32dp gives 88 px here.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /** 为任意 View 设置按压缩放 + 水波纹效果 */
    private fun applyClickEffect(view: android.view.View) {
        // The cards already have click listeners from initViews, and the performClick on UP below
        // is what fires them.
        view.isClickable = true
        view.isFocusable = true
        view.foreground = createLightRipple()
        view.setOnTouchListener { v, event ->
            val ripple = v.foreground as? android.graphics.drawable.RippleDrawable
            ripple?.setHotspot(event.x, event.y)
            // As with the rows, the pressed state is held only while handling DOWN.
            ripple?.state = if (event.action == MotionEvent.ACTION_DOWN)
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
            else intArrayOf()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.y
                    // The parent regains interception only once a MOVE passes scrollSlop.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                    v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(150L).start()
                }
                MotionEvent.ACTION_UP -> {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
                    // The listener consumes events, so this call is the only way a card's click
                    // listener runs.
                    v.performClick()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (kotlin.math.abs(event.y - lastTouchY) > scrollSlop) {
                        v.parent?.requestDisallowInterceptTouchEvent(false)
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start()
                        // Returning false lets the parent take the gesture, and the card then sees
                        // CANCEL with no click.
                        return@setOnTouchListener false
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start()
                }
            }
            // Consuming DOWN is required for this listener to receive the following MOVE, UP and
            // CANCEL events.
            true
        }
    }
}
