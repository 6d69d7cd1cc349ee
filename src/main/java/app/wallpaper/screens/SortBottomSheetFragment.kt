/*
 * Shows a bottom sheet of sort options and records the option the user chooses. Callers build it
 * with newInstance, which keeps the listener in a field and puts the pagination flag in the
 * arguments, then add it with show, which does nothing if a fragment is already registered under
 * TAG. onCreateView binds the layout by hand, hides the random option when pagination is shown,
 * bolds the option that matches the saved sort order, and gives each option with a numeric tag a
 * click handler. That handler saves the value, notifies the listener and dismisses the sheet.
 */
package app.wallpaper.screens

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.wallpaper.databinding.LayoutSortByBinding
import app.wallpaper.db.AppPreferences
import com.google.android.material.textview.MaterialTextView
import com.lanberia.app.wallpaper.jujutsukaisen.R
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SortBottomSheetFragment : BottomSheetDialogFragment() {

    companion object
    {
        const val TAG = "SortBottomSheetFragment"

        // The listener lives only in a field, not in the arguments, so an instance that the system
        // recreates has it null, and the ?. call in the click handler then skips the notification.
        fun newInstance(listener: SortListener, showPagination: Boolean): SortBottomSheetFragment {
            return SortBottomSheetFragment().apply {
                this.listener = listener
                this.arguments = Bundle().apply {
                    this.putBoolean("key_pagination", showPagination)
                }
            }
        }
    }

    private val showPagination by lazy {
        // Defaults to false when there are no arguments or when the key is absent.
        arguments?.getBoolean("key_pagination",false) ?: false
    }

    var listener: SortListener? = null

    fun show(fm: FragmentManager) {
        // Adds nothing when any fragment is already registered under TAG.
        if (fm.findFragmentByTag(TAG) != null) {
            return
        }

        val ft = fm.beginTransaction()
        ft.add(this, TAG)
        // commit schedules the transaction instead of running it at once, and it throws if the
        // FragmentManager has already saved its state.
        ft.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_sort_by, container, false)
        // Binds the layout's views, failing on the first one that is missing.
        binding = run {
            // missingId always names the view about to be sought, so a missing oldest view reports
            // R.id.oldest in the exception.
            var missingId = R.id.divider_1
            val divider1 = view.findViewById<View>(R.id.divider_1)
            if (divider1 != null) {
                missingId = R.id.newest
                val newest = view.findViewById<MaterialTextView>(R.id.newest)
                if (newest != null) {
                    missingId = R.id.oldest
                    val oldest = view.findViewById<MaterialTextView>(R.id.oldest)
                    if (oldest != null) {
                        missingId = R.id.random
                        val random = view.findViewById<MaterialTextView>(R.id.random)
                        if (random != null) {
                            // The root must be a LinearLayoutCompat, because binding.root is
                            // iterated below to find the option views.
                            return@run LayoutSortByBinding(view as LinearLayoutCompat, divider1, newest, oldest, random)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }

        // The hidden views stay in the layout, so the loop below still finds the random view and
        // wires it.
        if (showPagination) {
            binding.apply {
                random.visibility = View.GONE
                divider1.visibility = View.GONE
            }
        }

        val sortBy = AppPreferences.getInstance(requireContext()).sortBy
        // Only direct TextView children of the root with a String tag that parses as an Int take
        // part; a tag of "2" gives option 2, while a non-numeric tag, or "-1", is skipped because
        // -1 marks a failed parse.
        for (i in 0..binding.root.childCount) {
            val child = binding.root.getChildAt(i)
            if (child is TextView) {
                if (child.tag is String) {
                    val key = child.tag.toString()
                    var currentValue = -1
                    try {
                        currentValue = key.toInt()
                    } catch (e: Exception) {
                    }
                    if (currentValue != -1) {
                        // Only the option equal to the saved sortBy is made bold, and the others
                        // keep the typeface from the layout.
                        if (sortBy == currentValue) {
                            child.setTypeface(child.typeface, Typeface.BOLD)
                        }
                        // Captured as a val, so each listener holds a fixed copy of its own option
                        // value.
                        val sortOption = currentValue
                        child.setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The value is written under key_sort_by; apply updates the
                                // in-memory preferences at once and writes to disk in the
                                // background, and then the listener is notified and the sheet
                                // dismissed.
                                val editor = AppPreferences.getInstance(requireContext()).preferences.edit()
                                editor.putInt("key_sort_by", sortOption)
                                editor.apply()
                                listener?.onSortSelected(sortOption)
                                dismiss()
                            }
                        })
                    }
                }
            }
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit  var binding: LayoutSortByBinding

    /**
     * Receives the numeric sort option that was parsed from the clicked view's tag.
     */
    interface SortListener {
        fun onSortSelected(sortBy: Int)
    }

}
