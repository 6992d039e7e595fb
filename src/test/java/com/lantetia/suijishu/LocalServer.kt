package com.lantetia.suijishu

import android.os.Looper

import com.sun.net.httpserver.HttpServer

import org.robolectric.Shadows.shadowOf

import java.net.InetAddress
import java.net.InetSocketAddress

/** A page served on this machine. */
class LocalServer : AutoCloseable {

    @Volatile
    var body = ""

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        start()
    }

    val port get() = server.address.port

    val url get() = "http://localhost:$port/page.html"

    override fun close() = server.stop(0)
}

/** Runs the main looper, as the host does, until the condition holds or five seconds pass. */
fun runMainLooperUntil(done: () -> Boolean) {
    for (i in 0 until 250) {
        if (done()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Waits up to five seconds for another thread to post to the main looper, then runs it. */
fun awaitPost() {
    val main = shadowOf(Looper.getMainLooper())
    var waits = 0
    while (main.isIdle && waits++ < 250) Thread.sleep(20)
    main.idle()
}
