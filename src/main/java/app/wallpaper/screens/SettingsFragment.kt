/*
 * Builds the settings screen by binding the fragment_setting layout's views by hand, clipping two
 * container layouts to their outlines, and showing the pagination switch state read from
 * SettingsViewModel. The binding is rebuilt on every read of binding, and each read walks the view
 * tree again and throws if a required view is absent, so onViewCreated performs one full lookup
 * for every access. Click listeners are attached to the screen's action rows, and the switch is
 * set once when the view is created.
 */
package app.wallpaper.screens

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import app.wallpaper.databinding.FragmentSettingBinding
import app.wallpaper.viewmodel.SettingsViewModel
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lanberia.app.wallpaper.jujutsukaisen.R
import androidx.lifecycle.ViewModelProvider

/**
 * Settings screen built from fragment_setting. Its views are bound on each use of binding.
 */
class SettingsFragment : BaseViewBindingFragment(R.layout.fragment_setting) {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Built on each access from the current view, so a recreated view is the one bound. It must
     * not be read before the view exists.
     */
    val binding: FragmentSettingBinding get() = run {
        val view = requireView()
        // Binds the layout's views, failing on the first one that is missing.
        var missingId = R.id.about
        // missingId is moved forward before each lookup, so on failure it names the view that was
        // being sought; for example, if auto_wallpaper is absent, missingId already holds
        // R.id.auto_wallpaper when the throw is reached.
        val about = view.findViewById<LinearLayoutCompat>(R.id.about)
        if (about != null) {
            missingId = R.id.auto_wallpaper
            val autoWallpaper = view.findViewById<LinearLayoutCompat>(R.id.auto_wallpaper)
            if (autoWallpaper != null) {
                missingId = R.id.divider1
                val divider1 = view.findViewById<View>(R.id.divider1)
                if (divider1 != null) {
                    missingId = R.id.divider2
                    val divider2 = view.findViewById<View>(R.id.divider2)
                    if (divider2 != null) {
                        missingId = R.id.feedback
                        val feedback = view.findViewById<LinearLayoutCompat>(R.id.feedback)
                        if (feedback != null) {
                            missingId = R.id.general_layout
                            val generalLayout = view.findViewById<LinearLayoutCompat>(R.id.general_layout)
                            if (generalLayout != null) {
                                missingId = R.id.pagination
                                val pagination = view.findViewById<LinearLayoutCompat>(R.id.pagination)
                                if (pagination != null) {
                                    missingId = R.id.pagination_switch
                                    val paginationSwitch = view.findViewById<SwitchMaterial>(R.id.pagination_switch)
                                    if (paginationSwitch != null) {
                                        missingId = R.id.privacy_policy
                                        val privacyPolicy = view.findViewById<LinearLayoutCompat>(R.id.privacy_policy)
                                        if (privacyPolicy != null) {
                                            missingId = R.id.rate
                                            val rate = view.findViewById<LinearLayoutCompat>(R.id.rate)
                                            if (rate != null) {
                                                missingId = R.id.setting_layout
                                                val settingLayout = view.findViewById<LinearLayoutCompat>(R.id.setting_layout)
                                                if (settingLayout != null) {
                                                    missingId = R.id.share
                                                    val share = view.findViewById<LinearLayoutCompat>(R.id.share)
                                                    if (share != null) {
                                                        missingId = R.id.theme
                                                        val theme = view.findViewById<LinearLayoutCompat>(R.id.theme)
                                                        if (theme != null) {
                                                            // The layout's root must be a NestedScrollView; any
                                                            // other root type throws ClassCastException here,
                                                            // after every child lookup has already succeeded.
                                                            return@run FragmentSettingBinding(view as NestedScrollView,
                                                                about, autoWallpaper, divider1, divider2, feedback,
                                                                generalLayout, pagination, paginationSwitch, privacyPolicy,
                                                                rate, settingLayout, share, theme)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, because every successful path returns earlier;
        // getResourceName turns the id into its package:type/name form for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Created on first use and scoped to this fragment, so it survives configuration changes.
     */
    val settingsViewModel: SettingsViewModel by lazy {
        ViewModelProvider(this)[SettingsViewModel::class.java]
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each binding access below walks the whole view tree again, so every statement finds the rows
     * afresh from the current view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // clipToOutline clips the layout's content to its outline, which by default comes from the
        // view's background.
        binding.settingLayout.apply {
            this.clipToOutline = true
        }

        binding.generalLayout.apply {
            this.clipToOutline = true
        }

        binding.about.setOnClickListener {

        }

        binding.autoWallpaper.apply {
            this.setOnClickListener {

            }
        }

        binding.paginationSwitch.apply {
            // The switch reflects the pagination state read from the view model at view creation
            // only; nothing here observes it afterward.
            this.isChecked = settingsViewModel.pagination.isChecked()
        }

        binding.pagination.apply {
            this.setOnClickListener {

            }
        }

        binding.share.setOnClickListener {

        }

        binding.rate.setOnClickListener {

        }

        binding.privacyPolicy.setOnClickListener {

        }

        binding.feedback.setOnClickListener {

        }

        binding.theme.setOnClickListener {

        }
    }

}
