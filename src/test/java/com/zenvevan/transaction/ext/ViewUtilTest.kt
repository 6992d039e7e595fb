/*
 * Tests the ext helpers on Robolectric views: proxy-click debouncing against ClickProxy.INTERVAL,
 * scaling of the ViewPager2 touch slop, saving a view as a JPEG file, pre-order listing of child
 * views, and reading Intent extras through the IntentFieldMethod reflection handles.
 */
package com.zenvevan.transaction.ext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zenvevan.transaction.ext.ViewUtil.getAllChildViews
import com.zenvevan.transaction.ext.ViewUtil.setOnProxyClickListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewUtilTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun proxyClickSwallowsClicksWithinInterval() {
        val view = View(activity)
        var clicks = 0
        view.setOnProxyClickListener { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Idling the paused main looper also advances SystemClock uptime, so the third click,
        // exactly INTERVAL later, passes ClickProxy's >= check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickProxy.INTERVAL))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun setViewpager2MakesSlopSixTimesLarger() {
        val pager = ViewPager2(activity)
        val recyclerView = pager.getChildAt(0) as RecyclerView
        // mTouchSlop is private in RecyclerView, so it is read by reflection on ViewPager2's first
        // child, which the cast above requires to be a RecyclerView.
        val slop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        val before = slop.getInt(recyclerView)
        ViewUtil.setViewpager2(pager)
        assertEquals(before * 6, slop.getInt(recyclerView))
        // Passing null must not throw.
        ViewUtil.setViewpager2(null)
    }

    @Test
    fun viewToLocalFileReplacesOlderFileWithJpeg() {
        val file = File(activity.filesDir, "share.jpg")
        file.writeText("older")
        val view = TextView(activity).apply { text = "分享" }
        assertEquals(file.absolutePath, ViewUtil.viewToLocalFile(activity, view, "share"))
        val bytes = file.readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the older text file has been overwritten
        // with a JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
    }

    @Test
    fun getAllChildViewsIsPreOrderWithoutReceiver() {
        val root = LinearLayout(activity)
        val group = FrameLayout(activity)
        val inner = View(activity)
        val last = TextView(activity)
        group.addView(inner)
        root.addView(group)
        root.addView(last)
        // Pre-order means group, then its child inner, then last; the receiver is not included,
        // and a leaf gives an empty list.
        assertEquals(listOf(group, inner, last), root.getAllChildViews())
        assertEquals(emptyList<View>(), last.getAllChildViews())
    }

    @Test
    fun intentExtrasReadThroughMExtrasUnparcelAndMMap() {
        val parcel = Parcel.obtain()
        // Passing the intent through a Parcel leaves its extras Bundle still parcelled, so mMap
        // stays null until unparcel fills it.
        Intent().putExtra("name", "value").writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val extras = IntentFieldMethod.mExtras.get(Intent.CREATOR.createFromParcel(parcel)) as Bundle
        assertNull(IntentFieldMethod.mMap.get(extras))
        IntentFieldMethod.unparcel.invoke(extras)
        assertEquals(mapOf("name" to "value"), IntentFieldMethod.mMap.get(extras))
        parcel.recycle()
    }
}
