/*
 * Runs the VIP purchase screen: membership status, a choice of packages, the privileges list, and
 * payment by Alipay or WeChat. onCreate starts independent coroutines that load VIP info, packages
 * and pay methods, plus three collectors for WeChat pay events. A purchase goes onPurchaseClick,
 * then the pay-type sheet, then startPay, which creates the order, stores currentOrderNo, fetches
 * the pay parameters and hands off to payByAlipay or payByWechat. isPaying is the shared lock
 * across this path. Every failure branch clears it. Success leaves it set until handlePaySuccess
 * or a cancel or fail handler runs, and handlePaySuccess only acts while it is still set.
 */
package com.vellevex.user.ui.vip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vellevex.user.R
import com.vellevex.user.common.service.WechatService
import com.vellevex.user.common.utils.EventBus
import com.vellevex.user.common.utils.EventId
import com.vellevex.user.common.utils.Logger
import com.vellevex.user.data.local.StorageManager
import com.vellevex.user.data.model.PayMethodItem
import com.vellevex.user.data.model.UserInfo
import com.vellevex.user.data.model.VipInfo
import com.vellevex.user.data.model.VipPackage
import com.vellevex.user.data.model.WechatPayParams
import com.vellevex.user.data.repository.ApiRepository
import com.vellevex.user.databinding.ActivityVipManageBinding
import com.vellevex.user.ui.common.BaseActivity
import com.vellevex.user.ui.invite.InviteActivity
import com.vellevex.user.ui.webview.WebviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * VIP 会员页
 *
 * - 展示会员状态与到期时间（vip/myinfo）、套餐（vip/packages）、会员特权
 * - 勾选《VIP会员服务协议》后选择支付方式（vip/payMethods）
 * - 下单（vip/createorder）→ 取支付参数（vip/payOrder）→ 支付宝 PayTask 或微信 PayReq
 * - 微信支付结果由 wxapi.WXPayEntryActivity 以事件 10009/10010/10011 送回
 */
class VipManageActivity : BaseActivity() {

    override val pageName: String = "VipManagePage"

    /**
     * Assigned first in onCreate. updatePurchaseButton and the isPaying setter both read it, so
     * neither may run before that assignment.
     */
    private lateinit var binding: ActivityVipManageBinding

    /** 支付进行中（防重复下单）；支付事件的处理会把它清回 false */
    internal var isPaying = false
        set(value) {
            // The initializer writes the backing field directly, so the setter, and the binding
            // access it triggers, only run on later assignments.
            field = value
            updatePurchaseButton()
        }

    /** 当前订单号：下单成功后写入，requestVipPayment 支付的就是它 */
    internal var currentOrderNo: String = ""

    /**
     * Set only by showVipInfo. It decides whether the button reads as a renewal or a first
     * purchase.
     */
    private var isVip = false
    /**
     * Stays null until packages load, and stays null when the list comes back empty.
     * onPurchaseClick and startPay both refuse to go on while it is null.
     */
    private var selectedPackage: VipPackage? = null
    /**
     * Stays empty until loadPayMethods succeeds. A failed load keeps whatever list was there
     * before.
     */
    private var payMethods: List<PayMethodItem> = emptyList()

    private val privileges = listOf(
        "📁 自定义私密分类",
        "🖼 每篇日记可插入 5 张图片",
        "☁️ 草稿箱云端保存",
        "🗑 回收站日记永不自动删除",
        "🛡 签到守护短信通知守护人"
    )

    /**
     * Everything after setContentView depends on binding. The loads and the event collectors run
     * concurrently in lifecycleScope, so they finish in no fixed order and are cancelled when the
     * activity is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The transparent status bar together with the layout-fullscreen flags lets the page
        // content draw underneath the status bar.
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setupListeners()
        showUser()
        showPrivileges()
        // Runs before any load finishes, so the button first shows the non-VIP label with no
        // price.
        updatePurchaseButton()
        loadVipInfo()
        loadPackages()
        lifecycleScope.launch { loadPayMethods() }

        // 10009 成功 / 10010 取消 / 10011 失败（微信支付回调）
        lifecycleScope.launch { awaitPaySuccess() }
        // Each event gets its own coroutine because each await suspends on its own. One collector
        // cannot serve all three events in sequence.
        lifecycleScope.launch { awaitPayCancelled() }
        lifecycleScope.launch { awaitVipEvent { handlePayFailedEvent() } }
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnInviteForVip.setOnClickListener {
            startActivity(Intent(this, InviteActivity::class.java))
        }
        binding.tvVipAgreement.setOnClickListener { WebviewActivity.start(this, "vipagreement") }
        binding.btnPurchase.setOnClickListener { onPurchaseClick() }
        binding.payOverlay.setOnClickListener { hidePayTypeSheet() }
        binding.btnCancelPay.setOnClickListener { hidePayTypeSheet() }
        // Both buttons pass the same type strings that onPurchaseClick checks against the server's
        // payType values.
        binding.btnWechat.setOnClickListener { startPay("wechat") }
        binding.btnAlipay.setOnClickListener { startPay("alipay") }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the pay-type sheet is open, Back closes only the sheet and keeps the page open.
        if (binding.layoutPayTypeSheet.isVisible) hidePayTypeSheet() else super.onBackPressed()
    }

    // ── 用户与会员状态 ──

    private fun showUser() {
        // If the stored JSON fails to parse or yields null, the method returns early and the
        // layout's default name and avatar stay in place.
        val user = runCatching {
            Gson().fromJson(StorageManager.getInstance().userInfo, UserInfo::class.java)
        }.getOrNull() ?: return
        // Takes the first non-empty of name, nickname and username. For example, an empty name
        // with nickname "a" shows "a".
        binding.tvUserName.text = user.name.ifEmpty { user.nickname.ifEmpty { user.username } }
        // The default avatar view is swapped for the image only when a URL exists. An empty avatar
        // leaves the layout as it is.
        if (user.avatar.isNotEmpty()) {
            binding.ivAvatar.visibility = View.VISIBLE
            binding.tvDefaultAvatar.visibility = View.GONE
            Glide.with(this).load(user.avatar).circleCrop().into(binding.ivAvatar)
        }
    }

    /**
     * Called from onCreate and again after a successful payment. A failed or empty response
     * changes nothing on screen, and exceptions are only logged.
     */
    private fun loadVipInfo() {
        lifecycleScope.launch {
            try {
                val response = requestVipInfo()
                if (response.isSuccess && response.data != null) showVipInfo(response.data)
            } catch (e: Exception) {
                Logger.error("获取会员信息失败: ${e.message}")
            }
        }
    }

    private fun showVipInfo(info: VipInfo) {
        // The member flag arrives in both camelCase and snake_case forms, and either one being
        // true counts as VIP.
        isVip = info.isVip || info.isVipSnake
        val expire = info.vipExpireText.ifEmpty { info.expireTime }
        // The larger of the two day fields wins. For example, daysLeft 0 and vipDaysLeft 12 shows
        // "剩余 12 天".
        val daysLeft = maxOf(info.daysLeft, info.vipDaysLeft)
        binding.tvVipStatus.text =
            if (isVip) "${info.vipTypeText.ifEmpty { "VIP会员" }} · 剩余 $daysLeft 天" else "未开通VIP"
        binding.tvExpireDate.text = expire
        // The expiry row appears only for members who have a non-empty expiry text.
        binding.expireInfoContainer.isVisible = isVip && expire.isNotEmpty()
        updatePurchaseButton()
    }

    /**
     * Appends views without clearing the container first, so it relies on being called only once,
     * from onCreate.
     */
    private fun showPrivileges() {
        privileges.forEach { text ->
            binding.privilegeContainer.addView(TextView(this).apply {
                this.text = text
                textSize = 14f
                setTextColor(getColor(R.color.text_primary))
                setPadding(0, dp(4), 0, dp(4))
            })
        }
    }

    // ── 套餐 ──

    private fun loadPackages() {
        binding.tvPackageLoading.visibility = View.VISIBLE
        binding.tvPackageEmpty.visibility = View.GONE
        lifecycleScope.launch {
            val list = try {
                // A response that is not a success, null data, or an exception all turn into an
                // empty list. That shows the empty hint and leaves selectedPackage null.
                requestVipPackages().takeIf { it.isSuccess }?.data.orEmpty()
            } catch (e: Exception) {
                Logger.error("获取套餐失败: ${e.message}")
                emptyList()
            }
            binding.tvPackageLoading.visibility = View.GONE
            binding.tvPackageEmpty.isVisible = list.isEmpty()
            // 默认选中热门套餐，没有则选第一个
            selectedPackage = list.firstOrNull { it.isHot } ?: list.firstOrNull()
            // The selection must be set before rendering because renderPackages highlights the
            // package whose id matches it. For example, with packages [A, B(hot), C], B is
            // preselected, and with no hot package A is.
            renderPackages(list)
        }
    }

    private fun renderPackages(list: List<VipPackage>) {
        // Removes all views and rebuilds them on every selection, so each row's highlight always
        // reflects the current selectedPackage.
        binding.packageContainer.removeAllViews()
        list.forEach { pkg ->
            binding.packageContainer.addView(TextView(this).apply {
                // For a package with price 30.0, originalPrice 45.0 and pricePerDay "1.0", the row
                // reads its name, then "¥30  原价¥45  约¥1.0/天" on the next line. The original price
                // appears only when it is strictly higher than the price.
                text = buildString {
                    append(pkg.name)
                    if (pkg.isHot) append("  🔥热门")
                    append("\n¥").append(formatPrice(pkg.price))
                    if (pkg.originalPrice > pkg.price) append("  原价¥").append(formatPrice(pkg.originalPrice))
                    if (pkg.pricePerDay.isNotEmpty()) append("  约¥").append(pkg.pricePerDay).append("/天")
                }
                textSize = 15f
                setTextColor(getColor(R.color.text_primary))
                setPadding(dp(16), dp(12), dp(16), dp(12))
                setBackgroundResource(
                    if (pkg.id == selectedPackage?.id) R.drawable.bg_vip_package_selected
                    else R.drawable.bg_vip_package
                )
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = dp(10) }
                // Re-renders the whole list with the same list instance so the highlight moves to
                // the tapped package. The button price is then refreshed too.
                setOnClickListener {
                    selectedPackage = pkg
                    renderPackages(list)
                    updatePurchaseButton()
                }
            })
        }
        updatePurchaseButton()
    }

    /**
     * isPaying takes precedence over VIP state. For example, a member with a 198.0 package
     * selected sees "立即续费 ¥198", and sees "支付中..." while a payment runs. With no package selected,
     * the price suffix is empty.
     */
    private fun updatePurchaseButton() {
        binding.progressPurchase.isVisible = isPaying
        val price = selectedPackage?.let { " ¥${formatPrice(it.price)}" } ?: ""
        binding.tvPurchaseText.text = when {
            isPaying -> "支付中..."
            isVip -> "立即续费$price"
            else -> "立即开通$price"
        }
    }

    // ── 支付 ──

    private suspend fun loadPayMethods() {
        // This is a suspend function so onPurchaseClick can await a retry before building the
        // sheet.
        try {
            val response = requestPayMethods()
            if (response.isSuccess) payMethods = response.data.orEmpty()
        } catch (e: Exception) {
            Logger.error("获取支付方式失败: ${e.message}")
        }
    }

    private fun onPurchaseClick() {
        // The guards run in a fixed order: a running payment, then a missing package, then an
        // unchecked agreement. Only the first failing guard shows its toast.
        if (isPaying) return
        if (selectedPackage == null) {
            showToast("请选择套餐")
            return
        }
        if (!binding.cbVipAgreement.isChecked) {
            showToast("请先阅读并同意《VIP会员服务协议》")
            return
        }
        lifecycleScope.launch {
            // 进页时的加载未完成或失败时再取一次
            if (payMethods.isEmpty()) loadPayMethods()
            // Only the "wechat" and "alipay" types get buttons, and any other payType the server
            // returns is ignored. When neither is present, the sheet opens with just the no-method
            // notice.
            val types = payMethods.map { it.payType }
            binding.btnWechat.isVisible = "wechat" in types
            binding.btnAlipay.isVisible = "alipay" in types
            binding.layoutNoPayMethod.isVisible = "wechat" !in types && "alipay" !in types
            binding.payOverlay.visibility = View.VISIBLE
            binding.layoutPayTypeSheet.visibility = View.VISIBLE
        }
    }

    private fun hidePayTypeSheet() {
        binding.payOverlay.visibility = View.GONE
        binding.layoutPayTypeSheet.visibility = View.GONE
    }

    private fun startPay(payType: String) {
        // Re-checks both guards because the sheet buttons can be tapped independently of
        // onPurchaseClick.
        val pkg = selectedPackage ?: return
        if (isPaying) return
        hidePayTypeSheet()
        // Set synchronously, before the coroutine starts, so a second tap that arrives while the
        // order request is in flight is refused.
        isPaying = true
        lifecycleScope.launch {
            try {
                val order = requestVipOrder(pkg)
                if (!order.isSuccess || order.data == null) {
                    isPaying = false
                    showError(order, "创建订单失败")
                    return@launch
                }
                // Must be stored before requestVipPayment is called, because that payment, the
                // Alipay status query and the WeChat extData all read this field.
                currentOrderNo = order.data.orderNo.ifEmpty { order.data.orderNoSnake }
                val pay = requestVipPayment(payType)
                if (!pay.isSuccess || pay.data == null) {
                    isPaying = false
                    showError(pay, "发起支付失败")
                    return@launch
                }
                // Every payType other than "alipay" takes the WeChat path. Exceptions thrown
                // inside either path, including the Alipay status query, land in the catch below,
                // which clears isPaying.
                if (payType == "alipay") payByAlipay(pay.data.orderInfo) else payByWechat(pay.data.wechatPayParams)
            } catch (e: Exception) {
                isPaying = false
                showError(e, "支付失败")
            }
        }
    }

    /**
     * isPaying stays true until the branch that is chosen settles it. handlePaySuccess depends on
     * this, because it ignores calls made while no payment is running.
     */
    private suspend fun payByAlipay(orderInfo: String) {
        // payV2 blocks until the user is done, so it runs off the main thread
        val result = withContext(Dispatchers.IO) { payWithAlipay(orderInfo) }
        when (result["resultStatus"]) {
            // 9000 成功、8000 处理中：以服务器的订单状态为准
            "9000", "8000" -> {
                // Even when the client reports success, the payment counts only if the server
                // reports the order as "paid". Any other answer leaves the outcome pending for the
                // user.
                val status = ApiRepository.queryVipOrderStatus(currentOrderNo)
                if (status.isSuccess && status.data?.status == "paid") {
                    handlePaySuccess()
                } else {
                    isPaying = false
                    showToast("支付结果确认中，请稍后查看")
                }
            }
            "6001" -> handlePayCancelledEvent()
            else -> handlePayFailedEvent()
        }
    }

    /**
     * A null params object, a missing WeChat app, or a rejected sendReq each clear isPaying at
     * once. Only a sent request keeps it set until an event comes back.
     */
    private fun payByWechat(params: WechatPayParams?) {
        if (params == null) {
            isPaying = false
            showToast("支付参数错误")
            return
        }
        // An appId from the server takes precedence, and an empty one falls back to
        // WechatService.WX_APP_ID. The same id is used for registering and for the request.
        val appId = params.appId.ifEmpty { WechatService.WX_APP_ID }
        val api = WXAPIFactory.createWXAPI(this, appId, true)
        // Registration happens before the install check and the sendReq call on this api instance.
        api.registerApp(appId)
        if (!api.isWXAppInstalled) {
            isPaying = false
            showToast("请先安装微信客户端")
            return
        }
        val req = PayReq().apply {
            this.appId = appId
            partnerId = params.partnerId
            prepayId = params.prepayId
            nonceStr = params.nonceStr
            timeStamp = params.timeStamp
            packageValue = params.packageValue
            sign = params.sign
            signType = params.signType
            // Attaches the order number to the request so it goes out with the payment.
            extData = currentOrderNo
        }
        // 结果由 WXPayEntryActivity 以事件送回，isPaying 保持到那时
        if (!api.sendReq(req)) {
            isPaying = false
            showToast("无法调起微信支付")
        }
    }

    /** 支付成功：以服务器为准刷新会员状态与用户信息 */
    internal fun handlePaySuccess() {
        // EventBus replays its last event to a new listener: a success that arrives while no
        // payment is running is an old one
        if (!isPaying) return
        // Cleared before the refreshes start, so a repeated success event coming in afterwards
        // returns early at the guard above.
        isPaying = false
        hidePayTypeSheet()
        showToast("支付成功")
        loadVipInfo()
        // On success the fresh user info replaces the stored JSON, and USER_INFO_UPDATED tells
        // listeners to re-read it. On failure the error is only logged and the old stored info
        // stays.
        lifecycleScope.launch {
            try {
                val response = ApiRepository.getCurrentUserInfo()
                if (response.isSuccess && response.data != null) {
                    StorageManager.getInstance().userInfo = Gson().toJson(response.data)
                    EventBus.emit(EventId.USER_INFO_UPDATED)
                }
            } catch (e: Exception) {
                Logger.error("刷新用户信息失败: ${e.message}")
            }
        }
    }

    /**
     * Whole amounts drop their decimals: 30.0 gives "30" and 29.9 gives "29.90".
     */
    private fun formatPrice(price: Double): String =
        if (price % 1.0 == 0.0) price.toInt().toString() else String.format("%.2f", price)

    /**
     * The result is truncated, not rounded. For example, 16 at density 2.75 gives 44.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
