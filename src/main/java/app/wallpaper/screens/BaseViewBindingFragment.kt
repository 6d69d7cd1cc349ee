package app.wallpaper.screens

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A fragment whose view is the given layout; subclasses bind its views. */
open class BaseViewBindingFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
