/*
 * The cache sits in the companion, shared by every instance; resolvers are tried in list order
 * until one answers.
 */
package com.privetia.app.utils

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * An OkHttp Dns that asks the DNS-over-HTTPS resolvers of config.DOH_RESOLVERS in turn (over
 * [bootstrapClient]) and keeps each name's answer for five minutes.
 */
class MultiDnsOverHttpsWithCache(bootstrapClient: OkHttpClient) : Dns {
    /**
     * IPv4 answers only; private addresses are accepted rather than rejected.
     */
    private val resolvers = config.DOH_RESOLVERS.map {
        DnsOverHttps.Builder().client(bootstrapClient).url(it.toHttpUrl()).includeIPv6(false).resolvePrivateAddresses(true).build()
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // The pair's first value is the expiry in ms; an expired entry is skipped, not removed,
        // and the next success overwrites it.
        cache[hostname]?.takeIf { it.first > System.currentTimeMillis() }?.let { return it.second }
        var failure = UnknownHostException("$hostname: no resolver answered")
        for (resolver in resolvers) {
            try {
                return resolver.lookup(hostname).also { cache[hostname] = System.currentTimeMillis() + 300_000 to it }
            } catch (e: UnknownHostException) {
                // Only UnknownHostException moves on to the next resolver; the last failure is
                // thrown once all have failed.
                failure = e
            }
        }
        throw failure
    }

    companion object {
        private val cache = ConcurrentHashMap<String, Pair<Long, List<InetAddress>>>()
    }
}
