package app.wallpaper.model

/** A category as the bundled categories asset holds it: the server's format. */
typealias JsonCategory = CategoryResponse
