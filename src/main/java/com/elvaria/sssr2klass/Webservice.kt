/*
 * Defines the purchase lookup endpoint and provides one app-wide Retrofit client for it. The base
 * URL comes from a string resource, and Gson turns JSON bodies into Purchase objects.
 */
package com.elvaria.sssr2klass

import android.content.Context
import com.elvaria.sssr2klass.billing.Purchase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import javax.inject.Singleton

interface Webservice {

    /**
     * Each map entry becomes a query parameter. Because the suspend call returns Response, HTTP
     * error codes come back as a Response with a null body instead of an exception.
     */
    @GET("purchase")
    suspend fun getPurchase(@QueryMap query: Map<String, String>): Response<Purchase>
}

@Module
@InstallIn(SingletonComponent::class)
object WebserviceModule {

    @Provides
    @Singleton
    fun webservice(@ApplicationContext context: Context): Webservice = Retrofit.Builder()
        .baseUrl(context.getString(R.string.webservice_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Webservice::class.java)
}
