/*
 * Inflates each listed view binding under a Material Components theme and checks it returns a
 * root, so a layout that cannot inflate under Robolectric fails this test.
 */
package com.privetia.app.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own Application class, so only layout inflation is
 * tested.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // Material widgets throw when inflated under a theme that is not a MaterialComponents one.
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
        )
        val inflater = LayoutInflater.from(context)
        // Lambdas delay each inflate until the loop, so the first failing layout throws there with
        // its own stack trace.
        val bindings: List<(LayoutInflater) -> ViewBinding> = listOf(
            { AdapterPlayerResourcesMatchBinding.inflate(it) },
            { AdapterRankBinding.inflate(it) },
            { AdapterScreenBinding.inflate(it) },
            { AdapterScreenVodSepSelectSeveralBinding.inflate(it) },
            { AdapterSearchItemBinding.inflate(it) },
            { AdapterSearchResultItemBinding.inflate(it) },
            { AdapterSearchTextItemBinding.inflate(it) },
            { AdapterShortVideoBinding.inflate(it) },
            { LayoutServerDownBinding.inflate(it) },
            { LayoutSocialBottomsheetBinding.inflate(it) },
            { LayoutSwitchlinePopupBinding.inflate(it) },
            { MovieFilterItemBinding.inflate(it) },
            { MovieItemShimmerBinding.inflate(it) },
            { ViewEventRevealBoxBinding.inflate(it) },
            { ViewMineShareWindowBinding.inflate(it) },
            { ViewProjectionFullscreenPopBinding.inflate(it) }
        )
        // Inflated without a parent; root is the layout's top view.
        bindings.forEach { assertNotNull(it(inflater).root) }
    }
}
