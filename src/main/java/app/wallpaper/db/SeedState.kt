/*
 * Holds one process-wide flag that is true while database seeding runs.
 */
package app.wallpaper.db

object SeedState {

    @JvmStatic
    var initializing: Boolean = false

}
