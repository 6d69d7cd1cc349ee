/*
 * Attaches TransitionHelper to the activity on every resume, not only when it is created.
 */
package app.wallpaper.base

import androidx.appcompat.app.AppCompatActivity
import com.lanberia.app.wallpaper.activity.TransitionHelper

open class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        TransitionHelper.attach(this)
    }
}
