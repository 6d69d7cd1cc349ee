/*
 * Gives every view model the app's preferences and the single DataRepository, both obtained from
 * the application.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.wallpaper.db.AppPreferences
import app.wallpaper.db.DataRepository

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val appPreferences = AppPreferences.getInstance(application)
    val repository = DataRepository.getInstance(application)
}
