package com.lantetia.suijishu

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lantetia.suijishu.pay.DialogUtil
import com.zenvevan.transaction.ext.IntentFieldMethod
import com.zenvevan.transaction.ext.ViewUtil
import com.zenvevan.transaction.ext.ViewUtil.getAllChildViews
import com.zenvevan.transaction.ext.ViewUtil.setOnProxyClickListener

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start, outside the default test run: Robolectric, the host, creates MyApplication from
 * the manifest and opens a plain Activity (see README).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Shows the pay prompt of the type given as -Dtype once the price page has had its answer. */
    @Test
    fun prompt() {
        awaitPost()
        DialogUtil.show(activity, System.getProperty("type", "1").toInt())
        val dialog = ShadowDialog.getLatestDialog()
        println(dialog.findViewById<TextView>(R.id.title)!!.text)
        println(dialog.findViewById<TextView>(R.id.desc)!!.text)
    }

    /** The ext library's calls on a small view tree. */
    @Test
    fun ext() {
        val root = FrameLayout(activity).apply { addView(TextView(activity).apply { text = "一等奖" }) }
        println("getAllChildViews: " + root.getAllChildViews())
        var clicks = 0
        root.setOnProxyClickListener { clicks++ }
        repeat(2) { root.performClick() }
        println("setOnProxyClickListener: 2 quick clicks, $clicks passed on")
        val pager = ViewPager2(activity)
        val slop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        val before = slop.getInt(pager.getChildAt(0))
        ViewUtil.setViewpager2(pager)
        println("setViewpager2: touch slop $before -> ${slop.getInt(pager.getChildAt(0))}")
        println("viewToLocalFile: " + ViewUtil.viewToLocalFile(activity, root, "share"))
        val extras = IntentFieldMethod.mExtras.get(Intent().putExtra("gift", "一等奖"))
        IntentFieldMethod.unparcel.invoke(extras)
        println("IntentFieldMethod: mMap = " + IntentFieldMethod.mMap.get(extras))
    }
}
