/*
 * Holds one shared, mutable map from string keys to integer codes.
 */
package unnamed

object ImageCodes {
    @JvmField
    val imageCodes = hashMapOf("images1" to 1)
}
