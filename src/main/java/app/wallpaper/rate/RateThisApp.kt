/*
 * Holds the rating prompt's state in memory and mirrors the user's choices into the "RateThisApp"
 * preferences. The listeners below map each dialog button, or a cancel, to either opting out or
 * asking later. Opting out is stored for good, while asking later restarts the wait from now.
 */
package app.wallpaper.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The rating state that MainActivity reads from the "RateThisApp" preferences, and its dialog.
 */
object RateThisApp {
    class Config(val criteriaLaunchTimes: Int, val criteriaInstallDays: Int)

    /**
     * Replacing config swaps both thresholds at once; the defaults are 3 launches and 5 install
     * days.
     */
    var config = Config(3, 5)
    var installDate = Date()
    var launchTimes = 0
    var optOut = false
    var askLaterDate = Date()
    /**
     * A weak reference, so a dialog still held here does not keep its activity alive.
     * RateDialogDismissListener clears it.
     */
    var dialogRef: WeakReference<AlertDialog>? = null

    fun setOptOut(activity: Activity) {
        optOut = true
        // The KTX edit applies asynchronously, while the in-memory optOut changes at once.
        activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit { putBoolean("rta_opt_out", true) }
    }

    fun askLater(activity: Activity) {
        // Stores the new date and a launch count of 0, so the wait starts over from now.
        askLaterDate = Date()
        activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit {
            putLong("rta_ask_later_date", askLaterDate.time)
            putInt("rta_launch_times", 0)
        }
    }
}

/** OK: opens the app's store page and opts out. */
class RateDialogOkListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // If no app can open the store page, the error is only printed, and the user is still
        // opted out.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        RateThisApp.setOptOut(activity)
    }
}

/** Later: asks again after the configured days. */
class RateDialogCancelListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = RateThisApp.askLater(activity)
}

class RateDialogNoListener(private val activity: Activity) : DialogInterface.OnClickListener {
    /**
     * Opts out for good, like OK, but without opening the store.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = RateThisApp.setOptOut(activity)
}

/** Cancelling the dialog counts as later. */
class RateDialogOnCancelListener(private val activity: Activity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) = RateThisApp.askLater(activity)
}

/**
 * A stateless object, so one instance can serve every dialog.
 */
object RateDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Clears the reference however the dialog closed.
        RateThisApp.dialogRef = null
    }
}
