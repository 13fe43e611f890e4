/*
 * Shows and edits the sign-in guard settings: a main monitor switch, a grace-day count, a
 * partner-notify switch, and an SMS-to-guardians switch with two guardian contacts. On create it
 * builds the views and wires the listeners. It then applies any cached settings before fetching
 * VIP state, streak and fresh settings in one coroutine. Switch state lives both in the private
 * fields and in the switches. The listeners keep the fields in step, and setting isChecked from
 * code also fires those listeners, so the order in which settings are applied matters. Saving
 * reads the inputs into the fields, validates them, posts them, refreshes the cache and closes the
 * page.
 */
package com.vellevex.user.ui.sign

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.vellevex.user.R
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.SignContact
import com.vellevex.user.data.model.SignSaveParams
import com.vellevex.user.data.model.SignSettingData
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivitySignBinding
import com.vellevex.user.databinding.ItemGuardianFieldBinding
import com.vellevex.user.ui.common.BaseActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * 签到守护页面
 * 守护开关、宽限天数、通知共记伙伴，以及短信通知守护人。
 * VIP 限制：
 *   - 免费用户：守护人输入框禁用，短信通知关闭
 *   - VIP 用户：可填写 2 个守护人，短信配额 10次/月
 *   - 开启短信通知但 2 个守护人信息都不完整时，拦截并提示填写守护人
 */
class SignActivity : BaseActivity() {

    override val pageName = "SignPage"
    /**
     * Assigned in onCreate before any other method touches views; every later method assumes it is
     * set.
     */
    private lateinit var binding: ActivitySignBinding

    // 守护人1/2 绑定（借助 ViewBinding include 自动绑定）
    private lateinit var g1Name: ItemGuardianFieldBinding
    /**
     * Each of the six field bindings wraps one included row and is bound in
     * initGuardianFieldBindings; setupGuardianFields, applySettingData, readGuardianInputs and
     * setGuardianInputsEnabled all assume they are bound.
     */
    private lateinit var g1Phone: ItemGuardianFieldBinding
    private lateinit var g1Nick: ItemGuardianFieldBinding
    private lateinit var g2Name: ItemGuardianFieldBinding
    private lateinit var g2Phone: ItemGuardianFieldBinding
    private lateinit var g2Nick: ItemGuardianFieldBinding

    // 状态
    private var streak: Int = 0
    /**
     * Starts false and becomes true only after getVipInfo succeeds with code 200; updateVipUI
     * branches on it.
     */
    private var isVip: Boolean = false
    private var monitorEnable: Boolean = false
    private var notifyPartner: Boolean = false
    private var notifyGuardian: Boolean = false
    /**
     * Defaults to 3; applySettingData also falls back to 3 when the server sends zero or a
     * negative value, and readAlertDays replaces it only with a value in 1..365.
     */
    private var alertDays: Int = 3
    private var smsMonthlyUsed: Int = 0  // 本月已用短信次数（从 getSignSetting 返回）
    /**
     * Set just before the save request launches and cleared in its finally block, so a second tap
     * while a request runs returns at once.
     */
    private var isSaving: Boolean = false

    /**
     * These hold the guardians as last loaded or last read from the inputs; saveSetting sends
     * these objects, not the text fields, so readGuardianInputs must run first.
     */
    private var contact1 = SignContact()
    private var contact2 = SignContact()

    companion object {
        fun start(ctx: Context) = ctx.startActivity(Intent(ctx, SignActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveStatusBar()

        // The bindings must exist before labels are set and before applySettingData or updateVipUI
        // touch the fields; listeners are wired before loadData, so cached values applied there
        // pass through the switch logic.
        initGuardianFieldBindings()
        setupGuardianFields()
        setupSwitchTracks()  // 设置开关轨道样式
        setupListeners()
        loadData()
    }

    private fun setupImmersiveStatusBar() {
        // 沉浸式状态栏
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // These flags let the content draw under the status and navigation bars, which is why the
        // bottom bar needs the inset margin set below.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        // 使状态栏图标为浅色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // False asks for light status bar icons over the transparent bar; on versions below R
            // this call is skipped.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        // 底部安全区（手势导航等）：为底部栏加 margin
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            (binding.layoutBottomBar.layoutParams as android.widget.FrameLayout.LayoutParams).bottomMargin = bottom
            // The insets are returned unchanged so child views can still apply them; the cast
            // above assumes layoutBottomBar sits in a FrameLayout, and other layout params would
            // throw ClassCastException.
            insets
        }
    }

    /**
     * Binds each included guardian row to its own ItemGuardianFieldBinding, giving six bindings
     * that share one layout but hold separate label and input views.
     */
    private fun initGuardianFieldBindings() {
        g1Name = ItemGuardianFieldBinding.bind(binding.guardian1Name.root)
        g1Phone = ItemGuardianFieldBinding.bind(binding.guardian1Phone.root)
        g1Nick = ItemGuardianFieldBinding.bind(binding.guardian1Nick.root)
        g2Name = ItemGuardianFieldBinding.bind(binding.guardian2Name.root)
        g2Phone = ItemGuardianFieldBinding.bind(binding.guardian2Phone.root)
        g2Nick = ItemGuardianFieldBinding.bind(binding.guardian2Nick.root)
    }

    /**
     * Also called from setGuardianInputsEnabled(true) to put back the normal hints after the
     * non-VIP branch replaced them, so any label or hint change here applies in both places.
     */
    private fun setupGuardianFields() {
        // 守护人 1 字段标签与 hint
        g1Name.tvLabel.text = "昵称"
        g1Name.etValue.hint = "请输入守护人昵称"
        g1Phone.tvLabel.text = "手机号"
        g1Phone.etValue.hint = "请输入守护人手机号"
        // Phone fields bring up a digits-only keyboard.
        g1Phone.etValue.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        g1Nick.tvLabel.text = "我的昵称"
        g1Nick.etValue.hint = "请输入通知短信里我的昵称"
        
        // 守护人 2 字段标签与 hint
        g2Name.tvLabel.text = "昵称"
        g2Name.etValue.hint = "请输入守护人昵称"
        g2Phone.tvLabel.text = "手机号"
        g2Phone.etValue.hint = "请输入守护人手机号"
        g2Phone.etValue.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        g2Nick.tvLabel.text = "我的昵称"
        g2Nick.etValue.hint = "请输入通知短信里我的昵称"
    }

    /**
     * Builds one pair of state lists shared by all three switches: the first entry matches checked
     * and the second unchecked, so each color array lists the checked color first.
     */
    private fun setupSwitchTracks() {
        val color = Color.parseColor("#1bc3ad")
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked), 
            intArrayOf(-android.R.attr.state_checked)
        )
        val thumb = intArrayOf(color, Color.parseColor("#CCCCCC"))
        // The checked track uses the thumb color with alpha 80 of 255, so it shows as a paler
        // version of the checked thumb.
        val track = intArrayOf(
            Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)), 
            Color.parseColor("#E0E0E0")
        )
        
        val thumbTint = ColorStateList(states, thumb)
        val trackTint = ColorStateList(states, track)

        binding.swMonitorEnable.thumbTintList = thumbTint
        binding.swMonitorEnable.trackTintList = trackTint
        binding.swNotifyPartner.thumbTintList = thumbTint
        binding.swNotifyPartner.trackTintList = trackTint
        binding.swNotifyGuardian.thumbTintList = thumbTint
        binding.swNotifyGuardian.trackTintList = trackTint
    }

    /**
     * Each switch listener first copies the new state into its field and then runs the linking
     * logic; these listeners also fire when code sets isChecked, so the linked handlers can
     * cascade into one another.
     */
    private fun setupListeners() {
        // 主开关互斥逻辑
        binding.swMonitorEnable.setOnCheckedChangeListener { _, checked ->
            monitorEnable = checked
            onMonitorChange(checked)
        }
        binding.swNotifyPartner.setOnCheckedChangeListener { _, checked ->
            notifyPartner = checked
            onNotifyPartnerChange(checked)
        }
        binding.swNotifyGuardian.setOnCheckedChangeListener { _, checked ->
            notifyGuardian = checked
            onNotifyGuardianChange(checked)
        }

        // 宽限天数：强校验（1-365，失焦时校验）
        binding.etAlertDays.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) readAlertDays()
        }

        // 连续签到卡片 → 跳到详细历史签到页面
        binding.layoutStreakCard.setOnClickListener {
            val intent = android.content.Intent(this, SignHistoryActivity::class.java)
            startActivity(intent)
        }

        // 返回按钮
        binding.btnBack.setOnClickListener { onBackPressed() }

        // 保存按钮
        binding.btnSave.setOnClickListener {
            // Order matters: alert days and guardian inputs are read into fields first, because
            // saveSetting validates and sends only the fields.
            readAlertDays()
            readGuardianInputs()
            saveSetting()
        }

        // VIP 提示 → 跳到 VIP 管理页
        binding.layoutVipTip.setOnClickListener {
            // The VIP page is looked up by name at run time; if the class cannot be loaded, the
            // exception is swallowed and the tap does nothing.
            try {
                val vipClass = Class.forName("com.vellevex.user.ui.vip.VipManageActivity")
                startActivity(Intent(this, vipClass))
            } catch (e: Exception) {
            }
        }
    }

    // ── 数据加载（getVipInfo + getSignStatus + getSignSetting）──

    private fun loadData() {
        // 优先从本地缓存读取
        try {
            // The cache holds the settings as JSON; an empty string means nothing is cached, and
            // any parse error is ignored so the network load still runs.
            val signCache = StorageManager.getInstance().signSettingCache
            if (signCache.isNotEmpty()) {
                val cached = Gson().fromJson(signCache, SignSettingData::class.java)
                if (cached != null) {
                    applySettingData(cached)
                    // The cached settings show first; step 3 still fetches fresh settings from the
                    // network and replaces the cache.
                }
            }
        } catch (e: Exception) {
        }
        
        // The three requests run one after another in this coroutine. Each is wrapped in
        // runCatching, so a failed request skips only its own step. Errors thrown inside the
        // success handlers are not caught by runCatching: they reach the outer catch and stop the
        // later steps.
        lifecycleScope.launch {
            try {
                // 1. VIP 状态
                runCatching { ApiRepository.getVipInfo() }
                    .onSuccess { resp ->
                        if (resp.code == 200 && resp.data != null) {
                            // Either flag makes the user VIP.
                            isVip = resp.data.isVip || resp.data.isVipSnake
                            updateVipUI()
                        }
                    }
                // 2. 签到状态（连续天数）
                runCatching { ApiRepository.getSignStatus() }
                    .onSuccess { resp ->
                        if (resp.code == 200 && resp.data != null) {
                            try {
                                // The status data is turned into a JSON tree so that only the
                                // streak field is read; if it is missing, streak stays 0 and the
                                // text is left as is.
                                val jsonObj = Gson().toJsonTree(resp.data).asJsonObject
                                if (jsonObj.has("streak")) {
                                    streak = jsonObj.get("streak").asInt
                                    binding.tvStreak.text = streak.toString()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                // 3. 守护设置（从网络加载，并写入本地缓存）
                run {
                    runCatching { ApiRepository.getSignSetting() }
                        .onSuccess { resp ->
                            if (resp.code == 200 && resp.data != null) {
                                applySettingData(resp.data)
                                // 同步到本地
                                try {
                                    val json = Gson().toJson(resp.data)
                                    // The cache is overwritten only after a 200 response with
                                    // data, so a failed fetch keeps the previous cache.
                                    StorageManager.getInstance().signSettingCache = json
                                } catch (e: Exception) {}
                            }
                        }
                }
            } catch (e: Exception) {
                Logger.error("[SignPage] loadData error: ${e.message}")
            }
        }
    }

    /**
     * Applies one settings object to the fields and views. The main switch is set first because
     * turning it off clears both notify switches through its listener. A notify switch turned on
     * afterwards turns the main switch back on through its own listener.
     */
    private fun applySettingData(d: SignSettingData) {
        // 主开关
        monitorEnable = d.monitorEnable
        binding.swMonitorEnable.isChecked = monitorEnable
        // 宽限天数
        alertDays = if (d.alertDays > 0) d.alertDays else 3
        // Setting the text does not validate it; readAlertDays parses it back when focus leaves or
        // on save.
        binding.etAlertDays.setText(alertDays.toString())
        // 伴侣通知
        notifyPartner = d.notifyPartner
        binding.swNotifyPartner.isChecked = notifyPartner
        // 守护人 1：myNickname 优先，回退 selfNickname
        contact1 = SignContact(
            d.contact1.name, d.contact1.phone,
            d.contact1.myNickname.ifEmpty { d.selfNickname }, d.contact1.notify
        )
        // An empty per-contact nickname falls back to selfNickname, so a contact saved without its
        // own nickname shows, and later sends, the shared one.
        g1Name.etValue.setText(contact1.name)
        g1Phone.etValue.setText(contact1.phone)
        g1Nick.etValue.setText(contact1.myNickname)
        // 守护人 2
        contact2 = SignContact(
            d.contact2.name, d.contact2.phone,
            d.contact2.myNickname.ifEmpty { d.selfNickname }, d.contact2.notify
        )
        g2Name.etValue.setText(contact2.name)
        g2Phone.etValue.setText(contact2.phone)
        g2Nick.etValue.setText(contact2.myNickname)
        // 短信已用次数
        smsMonthlyUsed = d.smsMonthlyUsed
        // 短信通知开关恢复：任一守护人 notify=true 则 swNotifyGuardian=true
        notifyGuardian = contact1.notify || contact2.notify
        // Both contacts share this one switch: it turns on when either contact was saved with
        // notify set, and readGuardianInputs writes the switch value back to both.
        binding.swNotifyGuardian.isChecked = notifyGuardian
        // 更新 UI
        updateMonitorSection()
        // Until getVipInfo succeeds, isVip is still false. Settings applied from the cache before
        // then go through the non-VIP branch, which turns the guardian SMS switch off; the VIP
        // branch puts the saved switch back once VIP is known.
        updateVipUI()
    }

    /**
     * Parses the grace-day input. Empty, non-numeric or out-of-range text such as 0 or 400 is
     * replaced by the last valid value: with alertDays 3 the field shows 3 again and alertDays is
     * unchanged.
     */
    private fun readAlertDays() {
        val v = binding.etAlertDays.text.toString().toIntOrNull()
        if (v == null || v !in 1..365) {
            binding.etAlertDays.setText(alertDays.toString())
        } else {
            alertDays = v
        }
    }

    // ── 读取守护人输入框 ──

    private fun readGuardianInputs() {
        // Inputs are trimmed, so a name of only spaces counts as empty in the save check.
        val n1 = g1Name.etValue.text.toString().trim()
        val p1 = g1Phone.etValue.text.toString().trim()
        val nick1 = g1Nick.etValue.text.toString().trim()
        // Each contact's notify flag is copied from the single guardian switch, so both contacts
        // are saved with the same flag.
        contact1 = contact1.copy(name = n1, phone = p1, myNickname = nick1, notify = notifyGuardian)
        val n2 = g2Name.etValue.text.toString().trim()
        val p2 = g2Phone.etValue.text.toString().trim()
        val nick2 = g2Nick.etValue.text.toString().trim()
        contact2 = contact2.copy(name = n2, phone = p2, myNickname = nick2, notify = notifyGuardian)
    }

    // ── 开关互斥逻辑 ──

    private fun onMonitorChange(checked: Boolean) {
        // These isChecked calls fire the notify listeners with false, which leave the main switch
        // alone.
        if (!checked) {
            // 关闭守护监控：同时关闭所有通知
            notifyPartner = false
            notifyGuardian = false
            binding.swNotifyPartner.isChecked = false
            binding.swNotifyGuardian.isChecked = false
        }
        updateMonitorSection()
    }

    private fun onNotifyPartnerChange(checked: Boolean) {
        // 开启通知时自动开启主开关
        if (checked && !monitorEnable) {
            // Turning a notify switch on while monitoring is off turns monitoring on. The field is
            // set before isChecked, and the main switch listener then receives true, so it clears
            // nothing.
            monitorEnable = true
            binding.swMonitorEnable.isChecked = true
        }
        updateMonitorSection()
    }

    private fun onNotifyGuardianChange(checked: Boolean) {
        // 开启短信通知时自动开启主开关
        if (checked && !monitorEnable) {
            monitorEnable = true
            binding.swMonitorEnable.isChecked = true
        }
        updateMonitorSection()
    }

    private fun updateMonitorSection() {
        // 主开关开启时才显示宽限天数区
        val anyNotify = monitorEnable
        // Only the main switch decides visibility; the notify switches do not.
        binding.layoutAlertDays.visibility = if (anyNotify) View.VISIBLE else View.GONE
    }

    private fun updateVipUI() {
        if (isVip) {
            // The quota is a fixed 10 per month and remaining is clamped at zero: 12 used gives
            // 剩余0/10, and 4 used gives 剩余6/10.
            val remaining = (10 - smsMonthlyUsed).coerceAtLeast(0)
            // 显示VIP短信配额行，隐藏VIP提示，守护人字段启用
            binding.layoutVipSms.visibility = View.VISIBLE
            binding.layoutVipTip.visibility = View.GONE
            binding.tvSmsQuota.text = "剩余$remaining/10"
            // 用完：显示警告样式
            if (smsMonthlyUsed >= 10) {
                // The exhausted style is applied once usage reaches 10.
                binding.tvSmsQuota.setBackgroundResource(R.drawable.bg_sms_quota_exhausted)
                binding.tvSmsQuota.setTextColor(0xFFFF6B6B.toInt())
            }
            // Enabling the inputs also restores their normal hints through setupGuardianFields.
            setGuardianInputsEnabled(true)
            // 会员：短信通知开关恢复为保存的状态
            notifyGuardian = contact1.notify || contact2.notify
            // Restores the switch from the contacts' saved notify flags, which the non-VIP branch
            // left untouched.
            binding.swNotifyGuardian.isChecked = notifyGuardian
        } else {
            // 显示VIP提示，隐藏VIP短信配额，守护人字段禁用
            binding.layoutVipSms.visibility = View.GONE
            binding.layoutVipTip.visibility = View.VISIBLE
            // 非VIP关闭短信通知
            if (notifyGuardian) {
                // Clearing the switch fires its listener with false, which only refreshes the
                // section; the contacts keep their notify flags, so the VIP branch can restore
                // them later.
                notifyGuardian = false
                binding.swNotifyGuardian.isChecked = false
            }
            setGuardianInputsEnabled(false)
        }
    }

    /**
     * Enables or disables all six guardian inputs together; disabled inputs get a VIP-only hint
     * instead of their normal one.
     */
    private fun setGuardianInputsEnabled(enabled: Boolean) {
        g1Name.etValue.isEnabled = enabled
        g1Phone.etValue.isEnabled = enabled
        g1Nick.etValue.isEnabled = enabled
        g2Name.etValue.isEnabled = enabled
        g2Phone.etValue.isEnabled = enabled
        g2Nick.etValue.isEnabled = enabled
        if (!enabled) {
            // 非VIP：显示VIP专属提示
            g1Name.etValue.hint = "VIP专属"
            g1Phone.etValue.hint = "VIP专属"
            g1Nick.etValue.hint = "VIP专属"
            g2Name.etValue.hint = "VIP专属"
            g2Phone.etValue.hint = "VIP专属"
            g2Nick.etValue.hint = "VIP专属"
        } else {
            // VIP：恢复输入提示
            setupGuardianFields()
        }
    }

    // ── 保存 ──

    private fun saveSetting() {
        // 防重复提交
        if (isSaving) return

        // These checks apply only when monitoring is on; with monitoring off, the settings are
        // saved without any notify requirement.
        if (monitorEnable) {
            // 至少开启一个通知
            if (!notifyPartner && !notifyGuardian) {
                showToast("请至少开启通知共记伙伴或短信通知守护者")
                return
            }
            
            // 开启短信通知时至少需要一个填写完整的守护人
            if (notifyGuardian) {
                // A guardian counts as complete only when both name and phone are non-empty after
                // trimming; the nickname is not checked.
                val hasC1 = contact1.name.isNotEmpty() && contact1.phone.isNotEmpty()
                val hasC2 = contact2.name.isNotEmpty() && contact2.phone.isNotEmpty()
                if (!hasC1 && !hasC2) {
                    showToast("开启短信通知需至少填写一个守护人")
                    return
                }
            }
        }

        // The lock and button text are set before the coroutine starts, so a tap in between is
        // already blocked.
        isSaving = true
        binding.btnSave.text = "保存中..."

        lifecycleScope.launch {
            try {
                // Built from the fields, so readAlertDays and readGuardianInputs must have run
                // first; partner notify comes from its switch field, while guardian notify travels
                // inside each contact.
                val params = SignSaveParams(
                    monitorEnable,
                    alertDays,
                    contact1,
                    contact2,
                    notifyPartner,
                    7,
                    true
                )
                // An exception thrown here lands in the catch and shows the generic failure toast;
                // a non-200 reply shows the server message when present.
                val resp = ApiRepository.saveSignSetting(params)
                if (resp.code == 200) {
                    showToast("守护设置已保存 💛")
                    // 重新拉取配置更新缓存
                    runCatching { ApiRepository.getSignSetting() }
                        .onSuccess { freshResp ->
                            if (freshResp.code == 200 && freshResp.data != null) {
                                // A failed refresh leaves the old cache in place; the save itself
                                // has already succeeded.
                                try {
                                    val json = Gson().toJson(freshResp.data)
                                    StorageManager.getInstance().signSettingCache = json
                                } catch (e: Exception) {}
                            }
                        }
                    // The page closes 1.5 seconds later, leaving time for the toast; the finally
                    // block restores the button before that.
                    binding.btnSave.postDelayed({ finish() }, 1500)
                } else {
                    showToast(resp.msg ?: "保存失败")
                }
            } catch (e: Exception) {
                showToast("保存失败")
                Logger.error("[SignPage] saveSetting error: ${e.message}")
            } finally {
                // 清除锁，恢复按钮
                isSaving = false
                // Runs on success, failure and exception alike.
                binding.btnSave.text = "保存守护设置"
            }
        }
    }
}
