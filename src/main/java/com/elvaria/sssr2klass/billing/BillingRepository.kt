/*
 * Fetches a purchase from the webservice with the given query parameters, wrapping the response
 * into a Result via request.
 */
package com.elvaria.sssr2klass.billing

import com.elvaria.sssr2klass.Webservice
import com.elvaria.sssr2klass.utils.Result
import com.elvaria.sssr2klass.utils.request
import javax.inject.Inject

class BillingRepository @Inject constructor(private val webservice: Webservice) {

    suspend fun getPurchase(query: Map<String, String>) : Result<Purchase> =
        webservice.getPurchase(query).request()
}
