/*
 * start returns a running server; callers read its address from url("/") and shut it down when
 * done.
 */
package app.wallpaper

import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** The content server's stand-in: serves the files of stubs/server on 127.0.0.1, 404 for others. */
object StubServer {

    fun start(folder: File = File("stubs/server")): MockWebServer = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path is taken raw after its leading slash, so /a/b.json maps to
                // folder/a/b.json.
                val file = File(folder, request.requestUrl!!.encodedPath.removePrefix("/"))
                return if (file.isFile) MockResponse().setBody(file.readText()) else MockResponse().setResponseCode(404)
            }
        }
        // Port 0 picks a free port on the loopback address.
        start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }
}
