/*
 * Adds an Authorization bearer header carrying the token read from UserManager at the moment each
 * request is sent.
 */
package avatar

import com.calrolin.user.UserManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = UserManager.instance.apiAuthorization
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer $token").build())
    }
}
