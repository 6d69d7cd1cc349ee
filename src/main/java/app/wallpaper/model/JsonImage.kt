package app.wallpaper.model

/** A wallpaper as the bundled image assets hold it: the server's format. */
typealias JsonImage = ImageResponse
