package com.vellevex.user.data.api

import com.vellevex.user.common.network.ApiResponse
import com.vellevex.user.data.model.PayMethodItem
import com.vellevex.user.data.model.VipInfo
import com.vellevex.user.data.model.VipMockPayParams
import com.vellevex.user.data.model.VipOrderData
import com.vellevex.user.data.model.VipOrderParams
import com.vellevex.user.data.model.VipOrderStatusResult
import com.vellevex.user.data.model.VipPackage
import com.vellevex.user.data.model.VipPayParams
import com.vellevex.user.data.model.VipPayResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * VIP 会员相关 API：套餐、下单、支付、订单状态、权益信息、模拟支付
 */
interface VipApi {

    /** VIP 会员信息 */
    @GET("vip/myinfo")
    suspend fun getInfo(): ApiResponse<VipInfo>

    /** VIP 套餐列表 */
    @GET("vip/packages")
    suspend fun getPackages(): ApiResponse<List<VipPackage>>

    /** 支付方式列表 */
    @GET("vip/payMethods")
    suspend fun getPayMethods(): ApiResponse<List<PayMethodItem>>

    /** 创建 VIP 订单 */
    @POST("vip/createorder")
    suspend fun createOrder(@Body params: VipOrderParams): ApiResponse<VipOrderData>

    /** 支付 VIP 订单 */
    @POST("vip/payOrder")
    suspend fun payOrder(@Body params: VipPayParams): ApiResponse<VipPayResult>

    /** 查询订单状态 */
    @GET("vip/queryOrder")
    suspend fun queryOrderStatus(@Query("order_no") orderNo: String): ApiResponse<VipOrderStatusResult>

    /** 模拟支付 */
    @POST("vip/mockpay")
    suspend fun mockPay(@Body params: VipMockPayParams): ApiResponse<Unit>
}
