/*
 * Debounces a wrapped listener using uptime, which does not jump when the wall clock changes.
 */
package com.zenvevan.transaction.ext

import android.os.SystemClock
import android.view.View

/**
 * 防止连续点击：距上一次放行的点击不足 INTERVAL 毫秒的点击被忽略
 */
class ClickProxy(private val origin: View.OnClickListener) : View.OnClickListener {

    /**
     * Starting at -INTERVAL lets the first click through even when uptime is near zero.
     */
    private var lastClick = -INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        if (now - lastClick >= INTERVAL) {
            lastClick = now
            origin.onClick(v)
        }
    }

    companion object {
        const val INTERVAL = 500L
    }
}
