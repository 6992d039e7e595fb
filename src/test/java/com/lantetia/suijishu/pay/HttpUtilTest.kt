/*
 * Runs the same checks against both getHtml versions on one local server. The listener must run on
 * the main thread, a page without a link delivers nothing, and a page holding a link delivers it
 * trimmed.
 */
package com.lantetia.suijishu.pay

import android.os.Looper

import com.lantetia.suijishu.LocalServer
import com.lantetia.suijishu.awaitPost

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpUtilTest {

    @Test
    fun getHtmlHandsOnLinksTrimmedOnMainThreadInBothPackages() {
        val getHtmls = listOf<(String, (String) -> Unit) -> Unit>(
            { url, listener -> HttpUtil.getHtml(url, listener) },
            { url, listener -> com.zenvevan.transaction.ext.HttpUtil.getHtml(url, listener) })
        LocalServer().use { server ->
            for (getHtml in getHtmls) {
                val answers = mutableListOf<String>()
                // The assertion runs inside the listener, so a delivery from a background thread
                // fails the test.
                val listener = { answer: String ->
                    assertEquals(Looper.getMainLooper().thread, Thread.currentThread())
                    answers += answer
                }
                server.body = "<html>no link</html>"
                getHtml(server.url, listener)
                // awaitPost runs whatever the background request posted, so the list holds exactly
                // what each call delivered.
                awaitPost()
                server.body = "  http://www.pay-config.example/next.html \n"
                getHtml(server.url, listener)
                awaitPost()
                assertEquals(listOf("http://www.pay-config.example/next.html"), answers)
            }
        }
    }
}
