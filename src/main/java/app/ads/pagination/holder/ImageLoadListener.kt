/*
 * Glide bitmap listener for one image item: when the bitmap is ready, it hides the holder's Lottie
 * view and tags the image view with the entity's url. Both callbacks return false, so Glide still
 * hands the result or the failure to its target as usual.
 */
package app.ads.pagination.holder

import android.graphics.Bitmap
import android.view.View
import app.wallpaper.db.ImageEntity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(private val holder: ImageViewHolder, private val image: ImageEntity, isLottie: Boolean, isGif: Boolean) : RequestListener<Bitmap> {
  override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?,
      isFirstResource: Boolean): Boolean {
    holder.binding.lottieView.visibility = View.GONE
    holder.binding.image.tag = image.url
    return false
  }

  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
    return false
  }
}
