/*
 * Retrofit endpoints used by DeepLink: look up a link by code, and post a destination for
 * shortening, both with raw bodies.
 */
package deeplink

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DeepLinkApi {

    @GET("/api/code/{code}")
    fun getLinkByCode(@Path("code") code: String): Call<ResponseBody>

    @POST("/api/url")
    fun createLink(@Body body: RequestBody): Call<ResponseBody>
}
