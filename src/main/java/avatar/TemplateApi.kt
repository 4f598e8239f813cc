/*
 * Declares the template endpoints as suspend calls; the editor call returns the raw body, which
 * decompressGzip can decode.
 */
package avatar

import com.bratelio.avatar.data.Template
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TemplateApi {

    @GET("v1/r/t/template/{id}")
    suspend fun getTemplate(@Path("id") templateId: String): Template

    @GET("v1/r/t/tabs/tags")
    suspend fun getTemplateTags(
        @Query("tag") tag: String, @Query("limit") limit: Int, @Query("after") cursor: String?
    ): List<Template>

    @GET("v1/r/t/template/{id}/editor")
    suspend fun getTemplateEditor(@Path("id") templateId: String): ResponseBody

}
