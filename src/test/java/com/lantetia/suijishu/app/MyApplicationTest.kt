/*
 * Checks app start against a local page reached through the JVM HTTP proxy settings. The price is
 * taken trimmed, and a later empty page leaves it unchanged while the stored unlock flag is
 * restored.
 */
package com.lantetia.suijishu.app

import com.lantetia.suijishu.LocalServer
import com.lantetia.suijishu.awaitPost
import com.tencent.mmkv.MMKV

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    companion object {
        private val configServer = LocalServer()

        @BeforeClass
        @JvmStatic
        fun pointConfigDomainAtThisMachine() {
            // The whitespace around the number checks that the price is trimmed before it is
            // stored.
            configServer.body = " 9.90\n"
            System.setProperty("http.proxyHost", "localhost")
            System.setProperty("http.proxyPort", configServer.port.toString())
        }

        @AfterClass
        @JvmStatic
        fun stopConfigServer() {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            configServer.close()
        }
    }

    @Test
    fun startTakesPriceFromConfigPageAndRestoresGood() {
        // Robolectric has already run onCreate before the test, so this waits for the price
        // request's answer to be posted and runs it.
        awaitPost()
        assertEquals("9.90", MyApplication.price)
        assertFalse(MyApplication.good)

        // The empty body checks that a blank answer does not overwrite the price read before.
        configServer.body = ""
        MMKV.defaultMMKV().encode("good", true)
        // Calling onCreate again rereads "good" from MMKV, which the encode above has just set.
        MyApplication.getInstance().onCreate()
        assertTrue(MyApplication.good)
        awaitPost()
        assertEquals("9.90", MyApplication.price)
    }
}
