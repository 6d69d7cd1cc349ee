/*
 * JSON shape of one category in the server's category list, parsed by Gson.
 */
package app.wallpaper.model

data class CategoryResponse(val id: String, val name: String, val thumbnail: String, val position: Int, val count: Int)
