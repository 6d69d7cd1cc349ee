/*
 * Hosts the main screen, a ViewPager2 fed by PaginatedPagerAdapter with swiping turned off. The
 * bubble bottom bar drives the pager through NavigationChangeListener, and PageChangeListener
 * moves the bar's active item back to whichever page is selected. The view model's config loads in
 * the background on each creation. While a stored flag allows it, each creation also counts a
 * launch in the "RateThisApp" preferences and may show the rate dialog, which is held in a weak
 * reference. The page callback is registered in onCreate and removed in onDestroy.
 */
package com.lanberia.app.wallpaper.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.adapter.PaginatedPagerAdapter
import app.wallpaper.base.AppActivity
import app.wallpaper.base.NavigationChangeListener
import app.wallpaper.databinding.ActivityMainBinding
import app.wallpaper.rate.RateDialogCancelListener
import app.wallpaper.rate.RateDialogDismissListener
import app.wallpaper.rate.RateDialogNoListener
import app.wallpaper.rate.RateDialogOkListener
import app.wallpaper.rate.RateDialogOnCancelListener
import app.wallpaper.rate.RateThisApp
import app.wallpaper.viewmodel.MainViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gauravk.bubblenavigation.BubbleNavigationLinearView
import com.gauravk.bubblenavigation.BubbleToggleView
import com.lanberia.app.wallpaper.jujutsukaisen.R
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppActivity() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Works like the category screen's binding: the bar, five toggle items and the pager are
     * looked up in order, and the first missing one throws with its resource name.
     */
    val binding: ActivityMainBinding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.bottom_navigation_bar
        val bottomNavigationBar = view.findViewById<BubbleNavigationLinearView>(R.id.bottom_navigation_bar)
        if (bottomNavigationBar != null) {
            id = R.id.nav_category
            val navCategory = view.findViewById<BubbleToggleView>(R.id.nav_category)
            if (navCategory != null) {
                id = R.id.nav_download
                val navDownload = view.findViewById<BubbleToggleView>(R.id.nav_download)
                if (navDownload != null) {
                    id = R.id.nav_favorite
                    val navFavorite = view.findViewById<BubbleToggleView>(R.id.nav_favorite)
                    if (navFavorite != null) {
                        id = R.id.nav_home
                        val navHome = view.findViewById<BubbleToggleView>(R.id.nav_home)
                        if (navHome != null) {
                            id = R.id.nav_setting
                            val navSetting = view.findViewById<BubbleToggleView>(R.id.nav_setting)
                            if (navSetting != null) {
                                id = R.id.view_pager
                                val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
                                if (viewPager != null) {
                                    return@lazy ActivityMainBinding(
                                        view as ConstraintLayout, bottomNavigationBar, navCategory,
                                        navDownload, navFavorite, navHome, navSetting, viewPager
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * ViewModelProvider scopes the view model to this activity, so the same instance comes back
     * after a configuration change.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProvider(this)[MainViewModel::class.java]
    }

    private val pagerAdapter: PaginatedPagerAdapter by lazy {
        PaginatedPagerAdapter(this)
    }

    /**
     * A single held instance, so the callback that was registered is the same one unregistered in
     * onDestroy.
     */
    private val pageChangeListener = PageChangeListener()

    /**
     * lifecycle callbacks
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        val element = Throwable().stackTrace[2]
        Log.i(
            "WALL_jujutsukaisen#${element.className?.substringAfterLast(".")}", "onCreate"
        )

        super.onCreate(savedInstanceState)

        // loadConfig runs on the Default dispatcher, off the main thread, inside the view model's
        // scope, so it is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch(context = Dispatchers.Default) {
            viewModel.loadConfig()
        }

        setContentView(binding.root)
        binding.apply {
            viewPager.let {
                // Up to five pages on each side of the current one stay created.
                it.offscreenPageLimit = 5
                it.adapter = pagerAdapter
                it.registerOnPageChangeCallback(pageChangeListener)
                // With swiping off, the page changes only through code, such as the bar's
                // listener.
                it.isUserInputEnabled = false
            }
            bottomNavigationBar.let {
                // The category item is taken out of the bar even though the layout declares it.
                it.removeView(navCategory)
                it.setTypeface(ResourcesCompat.getFont(this@MainActivity, R.font.app_font))
                it.setNavigationChangeListener(NavigationChangeListener(this@MainActivity))
            }
        }

        // The whole rating flow runs only while "show_vote_dialog" is true; a value never stored
        // counts as true.
        if (viewModel.appPreferences.preferences.getBoolean("show_vote_dialog", true)) {
            RateThisApp.config = RateThisApp.Config(3, 5)
            val sharedPreferences = getSharedPreferences("RateThisApp", MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // A stored 0 means no install date yet. It is set once from the package's first
            // install time, or to now if the package lookup fails.
            if (sharedPreferences.getLong("rta_install_date", 0L) == 0L) {
                var installDate = Date()
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, 0)
                    installDate = Date(packageInfo.firstInstallTime)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                editor.putLong("rta_install_date", installDate.time)
            }
            // Counted on every onCreate, including recreation. apply() writes to disk later but
            // updates the in-memory values at once, so the reads below already see the new count.
            editor.putInt("rta_launch_times", sharedPreferences.getInt("rta_launch_times", 0) + 1)
            editor.apply()
            RateThisApp.installDate = Date(sharedPreferences.getLong("rta_install_date", 0L))
            RateThisApp.launchTimes = sharedPreferences.getInt("rta_launch_times", 0)
            RateThisApp.optOut = sharedPreferences.getBoolean("rta_opt_out", false)
            // A never-stored ask-later date reads as 0, the epoch, so the "since later" check
            // passes.
            RateThisApp.askLaterDate = Date(sharedPreferences.getLong("rta_ask_later_date", 0L))

            // Shown after enough launches, or after enough days since install and since "later",
            // unless the user opted out
            var shouldShowRateDialog = false
            // Below the launch criterion, both the install date and the ask-later date must lie at
            // least criteriaInstallDays back; for 5 days the threshold is 432,000,000 ms. At or
            // above the launch criterion the dialog shows without any day check.
            if (!RateThisApp.optOut) {
                if (RateThisApp.launchTimes < RateThisApp.config.criteriaLaunchTimes) {
                    val threshold = TimeUnit.DAYS.toMillis(RateThisApp.config.criteriaInstallDays.toLong())
                    if (Date().time - RateThisApp.installDate.time >= threshold &&
                        Date().time - RateThisApp.askLaterDate.time >= threshold
                    ) {
                        shouldShowRateDialog = true
                    }
                } else {
                    shouldShowRateDialog = true
                }
            }
            if (shouldShowRateDialog) {
                val builder = MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
                val dialogRef = RateThisApp.dialogRef
                // A new dialog is built only when none is referenced or the weak reference has
                // been cleared, so a dialog that is still referenced is not shown twice.
                if (dialogRef == null || dialogRef.get() == null) {
                    builder.setTitle(R.string.rta_dialog_title)
                    builder.setMessage(R.string.rta_dialog_message)
                    builder.setCancelable(true)
                    builder.setPositiveButton(R.string.rta_dialog_ok, RateDialogOkListener(this))
                    builder.setNeutralButton(R.string.rta_dialog_cancel, RateDialogCancelListener(this))
                    builder.setNegativeButton(R.string.rta_dialog_no, RateDialogNoListener(this))
                    builder.setOnCancelListener(RateDialogOnCancelListener(this))
                    builder.setOnDismissListener(RateDialogDismissListener)
                    // show() returns the dialog it displays. Only a weak reference is kept, so it
                    // does not hold the dialog in memory.
                    RateThisApp.dialogRef = WeakReference(builder.show())
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /** Keeps the bar's active item on the page shown. */
    inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        /**
         * The pager position is used directly as the bar's item index.
         */
        override fun onPageSelected(position: Int) {
            binding.bottomNavigationBar.setCurrentActiveItem(position)
        }
    }

}
