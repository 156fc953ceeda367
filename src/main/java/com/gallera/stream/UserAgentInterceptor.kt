package com.gallera.stream

import okhttp3.Interceptor
import okhttp3.Response

// Les requêtes d'images se présentent avec l'User-Agent d'un navigateur TV.
class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any existing User-Agent value instead of adding a second one.
        builder.header(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 10; TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36"
        )
        return chain.proceed(builder.build())
    }
}
