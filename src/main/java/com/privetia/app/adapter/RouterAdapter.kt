/*
 * Lists selectable route entries and measures each one: binding a row whose entry is loading sends
 * an HTTP request to its url, and a 200 answer leads to a single system ping of the url's host,
 * which is timed. Results arrive on OkHttp threads, are written into the entry and posted to the
 * row on the main thread, which is redrawn only if it still shows that entry. Failures set a
 * latency of 999 and store a reason text per url in a shared map, which the click callback
 * receives along with the tapped position and entry. The selected row is the one matching the
 * position field, which refreshAdapter changes.
 */
package com.privetia.app.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privetia.app.R
import com.privetia.app.model.Check
import com.privetia.app.model.DomainBean
import com.privetia.app.utils.MultiDnsOverHttpsWithCache
import java.io.IOException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 节点适配器
 */

class RouterAdapter(
    mData: MutableList<DomainBean>,
    private var position: Int,
    val onClick: (p: Int,item: DomainBean?,fail: MutableMap<String,String>) -> Unit,
) : BaseQuickAdapter<DomainBean,BaseViewHolder>(R.layout.router_switch_item, mData) {

    /**
     * Failure texts are keyed by url, so a later failure for the same url replaces the earlier
     * one. The map is handed by reference to onClick, so the receiver sees entries that arrive
     * after the click. Failures are written from OkHttp's threads, so the map is a concurrent one.
     */
    private var failureReason: MutableMap<String,String> = ConcurrentHashMap()

    // 引导客户端
    private val bootstrapClient = OkHttpClient.Builder()
        .connectTimeout(10,TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    // 默认OkHttp客户端（用于实际请求）
    private val client = OkHttpClient.Builder()
        .connectTimeout(10,TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .dns(MultiDnsOverHttpsWithCache(bootstrapClient))
        .build()

    /**
     * The entry is updated inside the posted block, on the main thread, before the row check, so
     * even when the row now shows another entry the failed state is kept and appears at its next
     * bind. With 999 the when always takes the last branch, so the row shows "999 ms" in red with
     * the poor icon.
     */
    private fun failedResult( // 失败时刷新UI
        holder: BaseViewHolder,
        item: DomainBean,
        routerLoading: ProgressBar,
        routerPin: TextView,
        routerStatus: ImageView,
    ){
        val latency = 999L
        holder.itemView.post {
            item.latency = latency
            item.status = Check.FAIL
            if (data.getOrNull(holder.layoutPosition) !== item) return@post
            routerLoading.visibility = View.GONE
            routerPin.visibility = View.VISIBLE
            routerStatus.visibility = View.VISIBLE
            routerPin.text = "$latency ms"
            val colorId = when(latency){
                in 1..80 -> {
                    routerStatus.setImageResource(R.drawable.good_pin)
                    R.color.color_00BF6F
                }
                in 81..200 -> {
                    routerStatus.setImageResource(R.drawable.unstable_pin)
                    R.color.orange
                }
                else -> {
                    routerStatus.setImageResource(R.drawable.poor_pin)
                    R.color.red
                }
            }
            routerPin.setTextColor(context.resources.getColor(colorId))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DomainBean) {
        val router = holder.getView<RelativeLayout>(R.id.router)
        val routerPin = holder.getView<TextView>(R.id.routerPin)
        val routerStatus = holder.getView<ImageView>(R.id.routerStatus)
        val routerSelectImg = holder.getView<ImageView>(R.id.routerSelectImg)
        val routerLoading = holder.getView<ProgressBar>(R.id.loading)
        val routerCustomName = holder.getView<TextView>(R.id.routerCustomName)


        // When urlName is null, routerName is not set here; only the custom-name view is hidden.
        if (item.urlName != null){
            holder.setText(R.id.routerName,item.urlName)
            routerCustomName.visibility = View.VISIBLE
        }else{
            routerCustomName.visibility = View.GONE
        }


        // A loading entry shows only the spinner. Any other status shows the pin, icon and tick,
        // in green for SUCCESS and in red for every other status. The tick visibility set here is
        // then overridden by the selection check below.
        when (item.status) {
            Check.LOADING -> {
                routerLoading.visibility = View.VISIBLE
                routerPin.visibility = View.GONE
                routerStatus.visibility = View.GONE
                routerSelectImg.visibility = View.GONE
            }
            else -> {
                routerLoading.visibility = View.GONE
                routerPin.visibility = View.VISIBLE
                routerStatus.visibility = View.VISIBLE
                routerSelectImg.visibility = View.VISIBLE
                val colorId = when(item.status){
                    Check.SUCCESS -> {
                        routerStatus.setImageResource(R.drawable.good_pin)
                        R.color.color_00BF6F
                    }
                    else -> {
                        routerStatus.setImageResource(R.drawable.poor_pin)
                        R.color.red
                    }
                }
                routerPin.setTextColor(context.resources.getColor(colorId))
            }
        }
        // Only the row whose adapter position equals the stored position shows the selection tick;
        // refreshAdapter moves it.
        if (position == holder.layoutPosition){
            routerSelectImg.visibility = View.VISIBLE
        }else {
            routerSelectImg.visibility = View.GONE
        }

        routerPin.text = "${item.latency} ms"

        // The position is read at click time, so it follows moves made since binding; every click
        // passes the same map instance.
        router.setOnClickListener{
            onClick.invoke(holder.layoutPosition,item,failureReason)
        }


        // A request starts only for a non-empty url while the entry is still LOADING; once a
        // result sets SUCCESS or FAIL, later binds of this row just redraw the stored state.
        if (item.url.isNotEmpty() && item.status == Check.LOADING) client.newCall(Request.Builder().url(item.url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failedResult(holder, item, routerLoading, routerPin, routerStatus)
                val domain = item.url
                val message = e.message ?: "未知错误"
                // The url is masked wherever it appears in the message, so the stored reason does
                // not show the address.
                val sanitizedMessage = message.replace(domain, "***域名***")
                // The first matching exception type picks the label; any other IOException gets
                // the general network label.
                val type = when(e){
                    is UnknownHostException -> "DNS解析失败"
                    is SocketTimeoutException -> "连接超时"
                    is ConnectException -> "连接失败"
                    is SSLHandshakeException -> "SSL握手失败"
                    is ProtocolException -> "协议错误"
                    else -> "网络异常"
                }
                failureReason[domain] = "$type: $sanitizedMessage"
            }
            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return after a failed
                // ping.
                response.use {
                    if (response.code == 200) {
                        // Both stamps keep only the last five digits of the millisecond clock, so
                        // the timed span runs from starting the ping process until it exits.
                        val start = System.currentTimeMillis() % 100000
                        // waitFor blocks this OkHttp callback thread until ping exits. Ping takes
                        // the route's host; a failed ping marks the route as failed.
                        val ping = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "1", call.request().url.host))
                        val pinged = ping.waitFor() == 0
                        ping.destroy()
                        if (!pinged) return failedResult(holder, item, routerLoading, routerPin, routerStatus)
                        val end = System.currentTimeMillis() % 100000
                        // If the clock passed a multiple of 100000 between the stamps, the gap is
                        // rebuilt: start 99950 and end 30 give 100000 - 99950 + 30 = 80 ms, while
                        // start 1200 and end 1265 give 65 ms.
                        val latency : Long = if (end > start) end - start else 100000 - start + end
                        // Posted through the row view; a holder recycled for another item keeps
                        // its views, and the item's result shows when its row is bound again.
                        holder.itemView.post {
                            item.latency =latency
                            item.status = Check.SUCCESS
                            if (data.getOrNull(holder.layoutPosition) !== item) return@post
                            routerLoading.visibility = View.GONE
                            routerPin.visibility = View.VISIBLE
                            routerStatus.visibility = View.VISIBLE
                            routerPin.text = "$latency ms"
                            // Bands: 1 to 80 ms is good (green), 81 to 200 is unstable (orange),
                            // and anything else, including 0, is poor (red); 65 ms shows green,
                            // 150 ms orange.
                            val colorId = when(latency){
                                in 1..80 -> {
                                    routerStatus.setImageResource(R.drawable.good_pin)
                                    R.color.color_00BF6F
                                }
                                in 81..200 -> {
                                    routerStatus.setImageResource(R.drawable.unstable_pin)
                                    R.color.orange
                                }
                                else -> {
                                    routerStatus.setImageResource(R.drawable.poor_pin)
                                    R.color.red
                                }
                            }
                            routerPin.setTextColor(context.resources.getColor(colorId))
                        }
                    } else {
                        // Any code other than 200 counts as a failure, including other 2xx codes.
                        failedResult(holder, item, routerLoading, routerPin, routerStatus)
                        val domain = item.url
                        val code = response.code
                        // A blank status message is replaced by a fixed placeholder before the url
                        // is masked.
                        val rawMessage = response.message.takeIf { it.isNotBlank() } ?: "无响应消息"
                        val sanitizedMessage = rawMessage.replace(domain, "***域名***")
                        val type = when(code) {
                            403 -> "禁止访问"
                            404 -> "未找到资源"
                            500 -> "服务器内部错误"
                            502 -> "网关错误"
                            503 -> "服务不可用"
                            in 300..399 -> "被重定向"
                            else -> "HTTP错误码: $code"
                        }
                        // The stored text starts with the code: 404 with message Not Found gives
                        // the code, the not-found label and then Not Found, while 302 falls into
                        // the redirect band.
                        failureReason[domain] = "${code} $type: $sanitizedMessage"
                    }
                }
            }
        })
    }

    /**
     * Rebinding every row also starts the check again for any entry that is still LOADING.
     */
    fun refreshAdapter(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }

}
