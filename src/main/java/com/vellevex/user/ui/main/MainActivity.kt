package com.vellevex.user.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.config.CategoryDefaults
import com.vellevex.user.common.utils.ApkInstaller
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityMainBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.home.HomeFragment
import com.vellevex.user.ui.login.LoginActivity
import com.vellevex.user.ui.message.MessageFragment
import com.vellevex.user.ui.my.MyFragment
import com.vellevex.user.ui.secret.SecretFragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * 主框架页面 - 底部5个标签切换
 * 
 * - 4个Fragment懒加载,避免重复创建
 * - show/hide切换,不重复创建
 * - 创建弹窗作为覆盖层
 * - 事件总线监听全局事件
 * - 启动时检查版本更新
 */
@Suppress("DEPRECATION")
class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    private var activeFragment: Fragment? = null
    private var currentTabIndex = 0
    private var createDialog: CreateDiaryDialog? = null
    private var versionCheckData: VersionCheckData? = null
    
    // 标签项
    private lateinit var tabHome: LinearLayout
    private lateinit var tabSecret: LinearLayout
    private lateinit var tabCreate: LinearLayout
    private lateinit var tabMessage: LinearLayout
    private lateinit var tabMy: LinearLayout
    
    // 标签图标
    private lateinit var tabHomeIcon: ImageView
    private lateinit var tabSecretIcon: ImageView
    private lateinit var tabMessageIcon: ImageView
    private lateinit var tabMyIcon: ImageView
    private lateinit var tabMessageBadge: TextView
    
    // 标签文本
    private lateinit var tabHomeText: TextView
    private lateinit var tabSecretText: TextView
    private lateinit var tabMessageText: TextView
    private lateinit var tabMyText: TextView
    
    // Fragment实例(懒加载)
    private val homeFragment: HomeFragment by lazy { supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment() }
    private val secretFragment: SecretFragment by lazy { supportFragmentManager.fragments.filterIsInstance<SecretFragment>().firstOrNull() ?: SecretFragment() }
    private val messageFragment: MessageFragment by lazy { supportFragmentManager.fragments.filterIsInstance<MessageFragment>().firstOrNull() ?: MessageFragment() }
    private val myFragment: MyFragment by lazy { supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull() ?: MyFragment() }
    
    override val pageName = "MainPage"
    
    /**
     * 预加载私密信息分类
     */
    private fun preloadPrivateCategories(mergedToKey: String? = null) {
        lifecycleScope.launch {
            // The category update event is sent only after this call completes.
            CategoryDefaults.getPrivateCategories()
            // 触发分类更新事件，传递 mergedToKey（如果有）
            EventBus.emit(EventId.CATEGORIES_LOADED, mergedToKey)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContentView and again on each real tab switch, so the transparent
        // bar and dark icons are applied again after each switch.
        setupImmersiveStatusBar()
        
        // 初始化binding
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 初始化标签引用
        initTabReferences()
        
        // 设置标签点击监听
        initTabClickListeners()
        
        // 默认显示首页
        selectTab(0)
        
        // 如果已登录，预加载私密信息分类
        if (StorageManager.instance.isLoggedIn()) {
            // Categories are preloaded only for a logged-in user. The 10001 and 10012 events
            // trigger the preload again later.
            preloadPrivateCategories()
        }
        
        // 启动时检查版本更新
        checkVersionOnStartup()
        // Listeners are attached after the version check is started. The dialog is shown only
        // after a network reply, which arrives later on the main thread.
        setupUpdateDialog()
    }
    
    /**
     * 初始化标签引用
     */
    private fun initTabReferences() {
        tabHome = binding.tabHome
        tabSecret = binding.tabSecret
        tabCreate = binding.tabCreate
        tabMessage = binding.tabMessage
        tabMy = binding.tabMy
        
        tabHomeIcon = binding.tabHomeIcon
        tabSecretIcon = binding.tabSecretIcon
        tabMessageIcon = binding.tabMessageIcon
        tabMyIcon = binding.tabMyIcon
        tabMessageBadge = binding.tabMessageBadge
        
        tabHomeText = binding.tabHomeText
        tabSecretText = binding.tabSecretText
        tabMessageText = binding.tabMessageText
        tabMyText = binding.tabMyText
    }
    
    /**
     * 初始化标签点击监听
     */
    private fun initTabClickListeners() {
        tabHome.setOnClickListener { 
            selectTab(0) 
        }
        tabSecret.setOnClickListener { 
            selectTab(1) 
        }
        tabMessage.setOnClickListener { 
            selectTab(2) 
        }
        tabMy.setOnClickListener { 
            selectTab(3) 
        }
        
        // 创建按钮: 未登录跳转登录页，已登录切换创建弹窗
        tabCreate.setOnClickListener { 
            // Logged-out users are sent to login and never see the dialog.
            if (!StorageManager.instance.isLoggedIn()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // 切换弹窗显示状态
                if (createDialog?.isShowing == true) {
                    createDialog?.dismiss()
                } else {
                    // A new dialog is built for each opening instead of reusing the last one.
                    createDialog = CreateDiaryDialog(this, binding.root)
                    createDialog?.show()
                }
            }
        }
    }
    
    /**
     * 选择标签
     */
    private fun selectTab(index: Int) {
        // 关闭弹窗
        dismissCreateDialog()
        
        // The first call from onCreate finds no active fragment and passes; later taps on the
        // current tab stop here but still close the create dialog first.
        if (currentTabIndex == index && activeFragment != null) return
        
        currentTabIndex = index
        
        // 刷新消息气泡数量
        loadBadgeCount()
        
        // 设置沉浸式状态栏
        setupImmersiveStatusBar()
        
        // 重置所有标签状态
        resetAllTabs()
        
        // 选中标签状态并显示对应Fragment
        when (index) {
            0 -> {
                tabHomeIcon.setImageResource(R.drawable.tab_home_active)
                // The selected tab uses this accent color, while resetAllTabs sets the others to
                // black.
                tabHomeText.setTextColor(0xFF009CC0.toInt())
                showFragment(homeFragment)
            }
            1 -> {
                tabSecretIcon.setImageResource(R.drawable.tab_secret_active)
                tabSecretText.setTextColor(0xFF009CC0.toInt())
                showFragment(secretFragment)
            }
            2 -> {
                tabMessageIcon.setImageResource(R.drawable.tab_message_active)
                tabMessageText.setTextColor(0xFF009CC0.toInt())
                showFragment(messageFragment)
            }
            3 -> {
                tabMyIcon.setImageResource(R.drawable.tab_my_active)
                tabMyText.setTextColor(0xFF009CC0.toInt())
                showFragment(myFragment)
            }
        }
    }
    
    /**
     * 重置所有标签状态
     * 切换图标和文本颜色
     */
    private fun resetAllTabs() {
        // 非选中状态: 默认图标 + 黑色文本
        tabHomeIcon.setImageResource(R.drawable.tab_home)
        tabHomeText.setTextColor(0xFF000000.toInt())
        
        tabSecretIcon.setImageResource(R.drawable.tab_secret)
        tabSecretText.setTextColor(0xFF000000.toInt())
        
        tabMessageIcon.setImageResource(R.drawable.tab_message)
        tabMessageText.setTextColor(0xFF000000.toInt())
        
        tabMyIcon.setImageResource(R.drawable.tab_my)
        tabMyText.setTextColor(0xFF000000.toInt())
    }
    
    /**
     * 显示指定Fragment
     * show/hide 方法只切换可见性,不销毁视图(保持状态)
     */
    private fun showFragment(target: Fragment) {
        // Re-showing the active fragment would hide and show the same instance in one transaction.
        // This guard keeps the transaction free of that case.
        if (target == activeFragment) return
        
        val transaction = supportFragmentManager.beginTransaction()
        
        // 隐藏当前Fragment（show/hide方式,保持状态）
        activeFragment?.let { transaction.hide(it) }
        if (activeFragment == null) supportFragmentManager.fragments.filter { it !== target && it.id == R.id.fragmentContainer }.forEach { transaction.hide(it) }
        
        // 显示目标Fragment
        if (!target.isAdded) {
            // A fragment is added to the container only on its first visit. Later visits only show
            // it, so its view and state persist between tabs.
            transaction.add(R.id.fragmentContainer, target)
        } else {
            transaction.show(target)
        }
        
        // This commit does not throw if state is already saved, so tab switches from global event
        // callbacks can run after onSaveInstanceState. The cost is that such a switch may not
        // survive process recreation.
        transaction.commitAllowingStateLoss()
        activeFragment = target
    }
    
    /**
     * 设置事件监听
     */
    override fun setupEventListeners() {
        // 清空消息气泡并切换到首页
        EventBus.onEventGlobal(EventId.LOGOUT) { _ ->
            runOnUiThread {
                // Callbacks from the event bus may arrive on any thread and after the page is
                // closing. They are moved to the UI thread and dropped if the activity is
                // finishing or destroyed.
                if (!isFinishing && !isDestroyed) {
                    updateMessageBadge(0)
                    selectTab(0)
                }
            }
        }
        
        // 重新预加载私密分类并刷新消息气泡
        EventBus.onEventGlobal(EventId.LOGIN_SUCCESS) { _ ->
            preloadPrivateCategories()
            
            // The category preload runs in lifecycleScope, so only the badge refresh is moved to
            // the UI thread here.
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    loadBadgeCount()
                }
            }
        }
        
        // 刷新消息气泡
        EventBus.onEventGlobal(EventId.MESSAGE_UNREAD_UPDATED) { _ ->
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    loadBadgeCount()
                }
            }
        }
        
        // 事件数据为 JSON 字符串时，取出其中的 mergedToKey 后预加载私密分类
        EventBus.onEventGlobal(EventId.CATEGORY_CHANGED) { data ->
            var mergedToKey: String? = null
            try {
                if (data is String && data.isNotEmpty()) {
                    // Data that is not a JSON object, or a mergedToKey that is not a primitive,
                    // throws and is swallowed. The preload below then runs with a null key. A
                    // blank key is also treated as null.
                    val key = JsonParser.parseString(data).asJsonObject.get("mergedToKey")?.asString
                    if (!key.isNullOrEmpty()) {
                        mergedToKey = key
                    }
                }
            } catch (_: Exception) {
            }
            // This runs for every 10012 event, whether or not a key was found.
            preloadPrivateCategories(mergedToKey)
        }
    }
    
    /**
     * 页面恢复时刷新消息气泡
     */
    override fun onResume() {
        super.onResume()
        // The badge is refreshed each time the page returns to the foreground, in addition to each
        // tab switch.
        loadBadgeCount()
    }
    
    /**
     * 处理返回键
     * 先关闭弹窗,非首页时切回首页
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 有弹窗时先关闭
        if (createDialog?.isShowing == true) {
            // An open create dialog takes the first back press.
            createDialog?.dismiss()
            return
        }
        
        // 非首页时切换到首页
        if (currentTabIndex != 0) {
            // Back from any other tab returns to home first. Only back on home reaches the default
            // handling.
            selectTab(0)
            return
        }
        
        super.onBackPressed()
    }
    
    /**
     * 加载消息气泡数量
     */
    private fun loadBadgeCount() {
        if (!StorageManager.instance.isLoggedIn()) {
            // When logged out, any old count is cleared without a network call.
            updateMessageBadge(0)
            return
        }
        
        lifecycleScope.launch {
            val result = runCatching { ApiRepository.getNotificationCount() }
            if (result.isSuccess) {
                val resp = result.getOrThrow()
                val data = resp.data
                // A failed call or a non-200 response leaves the badge unchanged.
                if (resp.code == 200 && data != null) {
                    updateMessageBadge(data.count)
                }
            }
        }
    }
    
    /**
     * 更新消息气泡显示
     */
    private fun updateMessageBadge(count: Int) {
        if (count > 0) {
            tabMessageBadge.visibility = View.VISIBLE
            // Counts above 99 are capped in the label, so 150 shows as "99+". A count of zero or
            // less hides the badge.
            tabMessageBadge.text = if (count > 99) "99+" else count.toString()
        } else {
            tabMessageBadge.visibility = View.GONE
        }
    }
    
    /**
     * 关闭创建弹窗
     */
    private fun dismissCreateDialog() {
        if (createDialog?.isShowing == true) {
            createDialog?.dismiss()
        }
    }
    
    /**
     * 设置沉浸式状态栏（透明背景 + 黑色文字/图标）
     */
    private fun setupImmersiveStatusBar() {
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = 
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or 
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
    
    /**
     * 设置普通状态栏（白色背景 + 黑色文字/图标，未使用）
     */
    private fun setupNormalStatusBar() {
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = 
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or 
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
    
    // ==================== 启动时版本检查 ====================
    
    /**
     * 获取版本号(兼容 API 28+)
     */
    private fun getVersionCode(): Int {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode is truncated to Int. Codes above Int.MAX_VALUE would lose their
                // upper bits.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            // If lookup fails, version 1 is reported, so the server sees the lowest version.
            1
        }
    }
    
    /**
     * 启动时自动检查版本更新
     * 发现新版本弹出更新弹窗
     */
    private fun checkVersionOnStartup() {
        val storage = StorageManager.instance
        lifecycleScope.launch {
            try {
                val versionCode = getVersionCode()
                val result = ApiRepository.checkVersion(versionCode)
                @Suppress("UNCHECKED_CAST")
                val resultMap = result.data as? Map<String, Any?>
                // Only a real Boolean true passes. A string "true" or a missing field is treated
                // as no update.
                if (resultMap != null && resultMap["has_update"] == true) {
                    versionCheckData = parseVersionData(resultMap)
                    // The full response is stored even when the dialog is snoozed, so other
                    // screens can read the latest version info.
                    storage.latestVersionInfo = Gson().toJson(resultMap)
                    // While snoozed, the dialog is skipped but versionCheckData stays set for the
                    // confirm handler.
                    if (!storage.isUpgradeInSnooze()) {
                        runOnUiThread { showUpdateDialog() }
                    }
                }
            } catch (_: Throwable) {
                // 版本检查失败不影响正常使用
            }
        }
    }
    
    private fun parseVersionData(map: Map<String, Any?>?): VersionCheckData? {
        if (map == null) return null
        return try {
            VersionCheckData(
                hasUpdate = map["has_update"] == true,
                currentVersion = map["current_version"] as? String ?: "",
                internalVersion = (map["internal_version"] as? Double)?.toInt() ?: 0,
                downloadUrl = map["download_url"] as? String ?: "",
                releaseNotes = map["release_notes"] as? String ?: "",
                forceUpdate = map["force_update"] == true,
                releaseDate = map["release_date"] as? String ?: ""
            )
        } catch (e: Exception) {
            null
        }
    }
    
    private fun setupUpdateDialog() {
        val touchScale = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Returning false leaves the event unconsumed, so the click listeners on the same
            // buttons still fire after the scale effect.
            false
        }
        binding.btnUpdateCancel.setOnTouchListener(touchScale)
        binding.btnUpdateConfirm.setOnTouchListener(touchScale)
        binding.updateMask.setOnClickListener {
            // A tap on the mask closes the dialog only when the update is not forced. In forced
            // mode the overlay can only be left through the confirm button.
            if (versionCheckData?.forceUpdate != true) hideUpdateDialog()
        }
        binding.btnUpdateCancel.setOnClickListener {
            // The snooze period starts from the moment the user taps cancel.
            StorageManager.instance.upgradeSnoozeTime = System.currentTimeMillis()
            hideUpdateDialog()
        }
        binding.btnUpdateConfirm.setOnClickListener {
            hideUpdateDialog()
            // An empty download URL closes the dialog without starting any download.
            versionCheckData?.downloadUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                ApkInstaller.downloadAndInstall(this, url)
            }
        }
    }
    
    private fun showUpdateDialog() {
        binding.tvUpdateNotes.text = versionCheckData?.releaseNotes?.takeIf { it.isNotEmpty() } ?: "发现新版本，建议您尽快更新"
        val isForce = versionCheckData?.forceUpdate == true
        // In forced mode the cancel button and its divider are removed, leaving confirm as the
        // only action.
        binding.btnUpdateCancel.visibility = if (isForce) View.GONE else View.VISIBLE
        binding.updateDivider.visibility = if (isForce) View.GONE else View.VISIBLE
        binding.updateOverlay.visibility = View.VISIBLE
        // These start values match the animator start values, so the card does not show at full
        // size for one frame before the animation begins.
        binding.updateCard.alpha = 0f
        binding.updateCard.scaleX = 0.85f
        binding.updateCard.scaleY = 0.85f
        binding.updateMask.alpha = 0f
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.updateCard, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(binding.updateCard, "scaleX", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.updateCard, "scaleY", 0.85f, 1f),
            ObjectAnimator.ofFloat(binding.updateMask, "alpha", 0f, 0.4f)
        )
        set.duration = 280
        set.interpolator = DecelerateInterpolator()
        set.start()
    }
    
    private fun hideUpdateDialog() {
        // If the overlay is not visible, the dialog is already hidden. Returning here avoids
        // re-running the fade and scale on it.
        if (binding.updateOverlay.visibility != View.VISIBLE) return
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(binding.updateCard, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(binding.updateCard, "scaleX", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.updateCard, "scaleY", 1f, 0.85f),
            ObjectAnimator.ofFloat(binding.updateMask, "alpha", 0.4f, 0f)
        )
        set.duration = 200
        set.interpolator = AccelerateInterpolator()
        set.start()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The overlay becomes GONE only after the fade ends, so the card stays visible
                // during the animation. After that the overlay no longer catches touches.
                binding.updateOverlay.visibility = View.GONE
            }
        })
    }
    
    /**
     * This holds the parsed update response, with defaults for any fields that are missing.
     */
    private data class VersionCheckData(
        val hasUpdate: Boolean,
        val currentVersion: String,
        val internalVersion: Int,
        val downloadUrl: String,
        val releaseNotes: String,
        val forceUpdate: Boolean,
        val releaseDate: String
    )
}
