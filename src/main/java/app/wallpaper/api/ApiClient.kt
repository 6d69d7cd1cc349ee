/*
 * Retrofit access to the content server: the config, the category list and per-file image lists,
 * parsed from JSON by Gson.
 */
package app.wallpaper.api

import app.wallpaper.model.CategoryResponse
import app.wallpaper.model.ConfigResponse
import app.wallpaper.model.ImageResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The content server. Its address is a setting: the system property wallpaper.server, else a
 * server on this machine.
 */
object ApiClient {

    /**
     * Retrofit rejects a base URL that does not end in a slash, so any value set here must keep
     * the trailing slash.
     */
    var baseUrl: String = System.getProperty("wallpaper.server", "http://127.0.0.1:8000/")

    /**
     * Each read builds a new Retrofit and service, so a baseUrl changed at runtime applies to the
     * next call made through it.
     */
    val service: ApiService
        get() = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java)

    interface ApiService {
        @GET("config")
        fun config(): Call<ConfigResponse>

        @GET("categories")
        fun categories(): Call<List<CategoryResponse>>

        @GET("{file}")
        fun images(@Path("file") file: String): Call<List<ImageResponse>>
    }
}
