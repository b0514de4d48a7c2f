/*
 * Holds a purchase's package, product, token and mutable expiry time.
 */
package com.elvaria.sssr2klass.billing

data class Purchase(
        val packageName: String,
        val productId: String,
        val purchaseToken: String,
        var expiryTimeMillis: Long
) {

    var new: Boolean = false
}
