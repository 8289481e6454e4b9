/*
 * Builds the Retrofit client for the backend and decides whether an answer counts as failed. An
 * interceptor reads the server setting on every request and, when it is set, swaps the request's
 * scheme, host and port while keeping its path and query. Answers are handed to callbacks through
 * the main looper, and Gson turns JSON into the HttpEntity types.
 */
package app.api

import android.os.Handler
import android.os.Looper
import com.solraren.frame.net.HttpEntity
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's backend client. The addresses in ApiUrls are used as they are, unless the setting
 * [API_URL_SETTING] (a system property) names another server: then each request goes to that
 * server with the same path.
 */
object ApiClient {
    const val API_URL_SETTING = "talsazo.api.url"
    const val STATUS_SUCCESS = 200

    @JvmStatic
    fun createRetrofit(): Retrofit {
        // The setting is read per request, so changing the system property takes effect on the
        // next call without building a new client.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val server = System.getProperty(API_URL_SETTING)
            if (server.isNullOrEmpty()) {
                chain.proceed(request)
            } else {
                val target = server.toHttpUrl()
                // Only scheme, host and port change: path, query and body stay as built, and
                // toHttpUrl supplies the scheme's default port when the setting gives none.
                val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }.build()
        // Retrofit needs a base URL, but @POST paths that are absolute addresses replace it, so it
        // only resolves relative paths.
        return Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(client)
            // Answers reach their callbacks on the main thread, as on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** Whether an answer is missing or carries any status but success. */
    @JvmStatic
    fun isFailed(entity: HttpEntity<*>?): Boolean = entity == null || entity.status != STATUS_SUCCESS
}

/** The backend's Retrofit, as NetHelper calls it. */
fun retrofit(): Retrofit = ApiClient.createRetrofit()

/**
 * Same rule as ApiClient.isFailed, for callers that use the top-level form.
 */
fun isFailed(entity: HttpEntity<*>?): Boolean = ApiClient.isFailed(entity)
