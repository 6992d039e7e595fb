/*
 * View helpers: a click listener wrapped in ClickProxy, a reflective change to ViewPager2 swipe
 * sensitivity, rendering a view into a JPEG in app-private storage, and recursive collection of
 * descendant views. viewToLocalFile drives the rendering steps in order: it lays the view out at
 * screen size, draws it onto a white bitmap, then writes the file and returns its path.
 */
package com.zenvevan.transaction.ext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ViewUtil {

    fun View.setOnProxyClickListener(listener:(view: View) -> Unit) {
        setOnClickListener(ClickProxy { view -> listener(view) })
    }

    fun setViewpager2(viewpager2: ViewPager2?) {
        try {
            //取到recyclerview
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(viewpager2) as RecyclerView
            //调大最小滑动距离
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            var touchSlop = touchSlopField.get(recyclerView) as Int
            // Scaling by 6 turns, say, an 8 px slop into 48 px, so a finger must travel farther
            // before the inner RecyclerView starts a page drag. Any reflection failure is
            // swallowed and leaves the default slop.
            touchSlop *= 6
            touchSlopField[recyclerView] = touchSlop
        } catch (e: Exception) {
        }
    }

    //region 系统分享 调整View的大小
    fun viewToLocalFile(activity: Activity, view: View, fileName: String): String {
        val display = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(display)
        // Width is forced to the screen width while height may grow only up to the screen height.
        // For example, on a 1080x2340 screen, content wanting 1500 px yields a 1080x1500 view.
        layoutView(view, display.widthPixels, display.heightPixels)
        val bitmap = loadBitmapFromView(view)
        val file = File(activity.filesDir.absolutePath + File.separator + fileName + ".jpg")
        // Deleting first makes each call with the same fileName replace the earlier image.
        if (file.exists()) {
            file.delete()
        }
        try {
            BufferedOutputStream(FileOutputStream(file)).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The path is returned even when writing failed with an IOException.
        return file.absolutePath
    }

    private fun layoutView(v: View, width: Int, height: Int) {
        v.layout(0, 0, width, height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        v.measure(widthSpec, heightSpec)
        // Re-laying out at the measured size makes width and height match the measurement that
        // loadBitmapFromView reads.
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        val width = v.width
        val height = v.height
        // Bitmap.createBitmap throws IllegalArgumentException if the view measured to zero width
        // or height.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // JPEG has no alpha, so transparent areas are painted white here instead of coming out
        // black.
        canvas.drawColor(Color.WHITE)
        v.layout(0, 0, width, height)
        v.draw(canvas)
        return bitmap
    }
    //endregion

    fun View.getAllChildViews(): List<View> {
        // Collects views depth-first, each child followed by all its descendants. The receiver
        // itself is excluded, and a view that is not a ViewGroup yields an empty list.
        val views = ArrayList<View>()
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val childView: View = getChildAt(i)
                views.add(childView)
                views.addAll(childView.getAllChildViews())
            }
        }
        return views
    }
}
