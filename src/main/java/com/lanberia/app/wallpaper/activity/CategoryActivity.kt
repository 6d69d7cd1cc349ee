/*
 * Shows the wallpapers of one category. It reads a Category from the "key_category" intent extra
 * and closes at once when the extra is missing. Otherwise it inflates the layout and, on a fresh
 * start only, puts a CategoryFragment built from the category's key into the container. It then
 * makes the toolbar the action bar, titled with the category's title, with its navigation icon
 * sending the user back.
 */
package com.lanberia.app.wallpaper.activity

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.wallpaper.base.BaseActivity
import app.wallpaper.databinding.ActivityCategoryBinding
import app.wallpaper.db.Category
import app.wallpaper.screens.CategoryFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.lanberia.app.wallpaper.jujutsukaisen.R

class CategoryActivity : BaseActivity() {

    /**
     * Inflated on first access, which happens in setContentView. Each required view is looked up
     * in turn, and the first one missing throws with its resource name. The root is cast to
     * ConstraintLayout.
     */
    val binding: ActivityCategoryBinding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_category, null, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.app_bar_layout
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar_layout)
        if (appBarLayout != null) {
            id = R.id.fragment_container
            val fragmentContainer = view.findViewById<FrameLayout>(R.id.fragment_container)
            if (fragmentContainer != null) {
                id = R.id.toolbar
                val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
                if (toolbar != null) {
                    return@lazy ActivityCategoryBinding(
                        view as ConstraintLayout, appBarLayout, fragmentContainer, toolbar
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val category = intent.getParcelableExtra<Category>("key_category")
        // The class name of the stack frame two levels up, cut after its last dot, becomes part of
        // the log tag.
        val element = Throwable().stackTrace[2]
        Log.i(
            "WALL_jujutsukaisen#${element.className?.substringAfterLast(".")}", "onCreate - category: $category"
        )
        if (category == null) {
            finish()
        } else {
            setContentView(binding.root)
            // After recreation the fragment manager restores the fragment it had, so a new one is
            // only added on the first creation.
            if (savedInstanceState == null) {
                val cat = category.key
                // The tag joins the fragment class name and the key, so a key of 7 gives
                // "CategoryFragment_7".
                val tag = CategoryFragment::class.java.simpleName + "_$cat"
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container, CategoryFragment.newInstance(cat), tag
                    )
                    .commit()
            }
            binding.toolbar.let {
                setSupportActionBar(it)
                this.title = category.title
                binding.toolbar.setNavigationOnClickListener {
                    onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Runs the exit preparation and then sets the alpha-in / slide-out-down pair as the
        // pending transition.
        TransitionHelper.prepareExit()
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_down)
    }

}
