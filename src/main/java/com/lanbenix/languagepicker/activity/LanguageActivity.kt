/*
 * Shows a list of languages in a RecyclerView fed by LanguageViewModel, and when the on-screen
 * back button is tapped, requests the chosen language's split through Play Core, switches the app
 * locale to it, reports RESULT_OK and closes. onCreate must keep its order: the view model is
 * created first because initViews reads it, and the adapter must exist before observeViewModel
 * starts calling submitList. While the view model reports loading, the list, ad view and back
 * button are hidden and the container is shown.
 */
package com.lanbenix.languagepicker.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.adsmodule.MySmallNativeView
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import languagepicker.R
import language.LanguageAdapter
import language.LanguageViewModel

class LanguageActivity : AppCompatActivity() {
    private lateinit var adapter: LanguageAdapter
    private lateinit var viewModel: LanguageViewModel

    private val toolbar: Toolbar? by lazy { findViewById(R.id.toolbar) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recycle_view) }
    private val smallNativeView: MySmallNativeView? by lazy { findViewById(R.id.smallNativeView) }
    private val container: ConstraintLayout? by lazy { findViewById(R.id.container) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.progress_bar) }
    private val titleView: AppCompatTextView? by lazy { findViewById(R.id.tv_title) }
    private val backButton: AppCompatImageView? by lazy { findViewById(R.id.btn_back) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge lets content draw under the system bars, which is why setupInsets pushes
        // the toolbar down and the ad view up by margins.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        // ViewModelProvider scopes the view model to this activity, so the same instance and its
        // data outlive configuration changes.
        viewModel = ViewModelProvider(this)[LanguageViewModel::class.java]

        setupToolbar()
        initViews()
        setupInsets()
        observeViewModel()

        // An always-enabled callback with an empty body swallows every system back press, so in
        // this class only the back button calls finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disable back press
            }
        })
    }

    /**
     * Sets the top margin to the system-bar top inset, e.g. a 24px status bar gives topMargin 24.
     * Returning CONSUMED stops the insets from reaching the view's children. The view's layout
     * params must be MarginLayoutParams or the cast in updateLayoutParams throws.
     */
    private fun applyTopInset(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = insets.top
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Mirror of applyTopInset for the bottom edge, keeping the view above the navigation bar.
     */
    private fun applyBottomInset(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = insets.bottom
        }
        return WindowInsetsCompat.CONSUMED
    }

    private fun initViews() {
        // The adapter starts with the view model's selected index highlighted, and each click is
        // reported back through selectLanguage.
        adapter = LanguageAdapter(
            selectedPosition = viewModel.selectedIndex,
            onItemClick = { viewModel.selectLanguage(it) }
        )

        recyclerView?.adapter = adapter

        backButton?.setOnClickListener { handleBackClick(it) }
    }

    private fun handleBackClick(view: View) {
        // Runs before finish so that setResult is recorded while the activity is still open.
        installSelectedLanguage()
        finish()
    }

    fun installSelectedLanguage() {
        // With no selected language, nothing is installed, the locale stays the same and no result
        // is set here.
        adapter.getSelectedLanguage()?.let { language ->
            val request = SplitInstallRequest.newBuilder()
                .addLanguage(language.languageCode)
                .build()

            // startInstall runs asynchronously, and the locale switch below does not wait for it
            // to finish.
            SplitInstallManagerFactory.create(this).startInstall(request)
            // Sets the selected language tag as the locale for the whole app through AppCompat.
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.create(language.languageCode)
            )
            setResult(RESULT_OK)
        }
    }

    fun setupInsets() {
        toolbar?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                applyTopInset(v, windowInsets)
            }
        }

        smallNativeView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                applyBottomInset(v, windowInsets)
            }
        }
    }

    fun observeViewModel() {
        viewModel.languages.observe(this) { languages ->
            adapter.submitList(languages)
        }

        // Loading and content are mutually exclusive, so each flag change flips all four views
        // together.
        viewModel.isLoading.observe(this) { isLoading ->
            recyclerView?.visibility = if (isLoading) View.GONE else View.VISIBLE
            smallNativeView?.visibility = if (isLoading) View.GONE else View.VISIBLE
            backButton?.visibility = if (isLoading) View.GONE else View.VISIBLE
            container?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.title.observe(this) { title ->
            titleView?.text = title
        }
    }

    fun setupToolbar() {
        toolbar?.let {
            setSupportActionBar(it)
        }
    }
}
