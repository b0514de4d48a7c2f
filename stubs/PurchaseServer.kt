// Stand-in for the app's purchase web service, on localhost:8089 (webservice_base_url): unpaid.
package com.elvaria.sssr2klass.stubs

import com.elvaria.sssr2klass.billing.Purchase
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import okhttp3.HttpUrl
import java.net.InetSocketAddress

/**
 * Answers /purchase by echoing its three query parameters as Purchase JSON; a missing parameter
 * gives 400.
 */
fun main() = HttpServer.create(InetSocketAddress("localhost", 8089), 0).run {
    createContext("/purchase") {
        val url = HttpUrl.get("http://localhost${it.requestURI}")
        val json = url.runCatching {
            Gson().toJson(Purchase(queryParameter("packageName")!!, queryParameter("productId")!!, queryParameter("purchaseToken")!!, 0))
        }.getOrDefault("").toByteArray()
        it.sendResponseHeaders(if (json.isEmpty()) 400 else 200, json.size.toLong())
        it.responseBody.use { body -> body.write(json) }
    }
    start()
}
