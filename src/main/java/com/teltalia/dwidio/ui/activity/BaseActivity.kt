/*
 * Installs the layout's toolbar as the support action bar, hides its title and turns the up arrow
 * on or off for each screen. On tablets it also moves the logo image. Subclasses call setupAppBar
 * once their content view holds the toolbar and logo. setLogoLayout runs only when the isTablet
 * boolean resource is true, and a logo passed in gets a click handler that only logs.
 */
package com.teltalia.dwidio.ui.activity

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.teltalia.vuit.R

abstract class BaseActivity : AppCompatActivity() {

    protected fun setLogoLayout(layout: FrameLayout, isBackButtonVisible: Boolean) {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            if (isBackButtonVisible)
                // The 64dp start margin is converted to pixels by screen density, e.g. 64 × 2.0 =
                // 128 px, so the logo clears the up arrow. Without a back button the logo keeps no
                // start margin and is only centred vertically.
                marginStart = (64 * resources.displayMetrics.density).toInt()
        }
        layout.findViewById<ImageView>(R.id.logoImage).layoutParams = params
    }

    protected fun getHomeMenuId(): Int = android.R.id.home

    private fun onAppBarClick(view: View) {
        Log.e("BaseActivity", "setupAppBar: called")
    }

    protected fun setupAppBar(
        appbar: FrameLayout,
        isBackButtonVisible: Boolean,
        context: Context,
        logoimage: ImageView? = null
    ) {
        setSupportActionBar(appbar.findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        if (isBackButtonVisible) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }

        if (resources.getBoolean(R.bool.isTablet)) {
            setLogoLayout(appbar, isBackButtonVisible)
        }
        logoimage?.setOnClickListener { view ->
            onAppBarClick(view)
        }
    }
}
