/*
 * Robolectric tests that drive LanguageActivity from its launch intent after the app locales are
 * set through LocaleManager. The helpers lay out the RecyclerView so that all five rows have view
 * holders, then read which radio buttons are checked. One test covers the title, the visible
 * views, the inset margins, the ignored system back, and cancelling without any locale. The other
 * covers preselection from the locale, picking a row, keeping that pick across recreation, and
 * applying it on exit.
 */
package com.lanbenix.languagepicker.activity

import android.app.Activity
import android.app.LocaleManager
import android.graphics.Insets
import android.os.LocaleList
import android.view.View
import android.view.WindowInsets
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.recyclerview.widget.RecyclerView
import app.config.BuildConfig
import languagepicker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(locale: String) = run {
        app.getSystemService(LocaleManager::class.java)!!.applicationLocales = LocaleList.forLanguageTags(locale)
        val intent = app.packageManager.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)
        Robolectric.buildActivity(LanguageActivity::class.java, intent).setup()
    }

    private fun Activity.view(id: Int) = findViewById<View>(id)!!

    private fun Activity.rows() = (view(R.id.recycle_view) as RecyclerView).run {
        // Without a measure and a fixed 1000x2000 layout, no view holders exist, and
        // findViewHolderForAdapterPosition returns null, which makes the !! throw.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        (0 until 5).map { findViewHolderForAdapterPosition(it)!!.itemView as RadioButton }
    }

    /**
     * Texts of the checked rows; each test expects exactly one.
     */
    private fun Activity.marked() = rows().filter { it.isChecked }.map { it.text }

    @Test
    fun opensAndLeavesWithNoResultWhenNothingIsPicked() = with(launch("").get()) {
        assertEquals("Language", (view(R.id.tv_title) as TextView).text)
        assertTrue(view(R.id.smallNativeView).isShown && !view(R.id.container).isShown)
        // Top 24 and bottom 16 system-bar insets are expected to become the toolbar's top margin
        // and the ad view's bottom margin.
        window.decorView.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 16)).build())
        assertEquals(listOf(24, 16), listOf(view(R.id.toolbar).marginTop, view(R.id.smallNativeView).marginBottom))

        // The system back press alone must leave the activity open; only btn_back finishes it.
        onBackPressedDispatcher.onBackPressed()
        assertTrue(!isFinishing)
        view(R.id.btn_back).performClick()
        assertTrue(isFinishing && shadowOf(this).resultCode == Activity.RESULT_CANCELED
            && AppCompatDelegate.getApplicationLocales().isEmpty)
    }

    @Test
    fun picksAndAppliesLanguage() {
        val controller = launch("fr")
        assertEquals(listOf("Français"), controller.get().marked())
        // Row 3 is Deutsch, following the view model's list order.
        controller.get().rows()[3].performClick()
        assertEquals(listOf("Deutsch"), controller.get().marked())
        // The pick made before recreation must still be checked afterwards.
        with(controller.recreate().get()) {
            assertEquals(listOf("Deutsch"), marked())
            view(R.id.btn_back).performClick()
            // The locale is applied only when leaving through btn_back, so it reads "de" here.
            assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
            assertTrue(isFinishing && shadowOf(this).resultCode == Activity.RESULT_OK)
        }
    }
}
