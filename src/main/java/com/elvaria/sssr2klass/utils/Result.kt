/*
 * Represents outcomes as Success or Error and adapts Retrofit responses and LiveData to that
 * shape.
 */
package com.elvaria.sssr2klass.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import retrofit2.Response

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String) : Result<Nothing>()
}

/**
 * A null body gives Error with the HTTP reason phrase, or with the status code as text when the
 * phrase is empty, for example "404".
 */
fun <T> Response<T>.request(): Result<T> = body()?.let { Result.Success(it) }
    ?: Result.Error(message().ifEmpty { code().toString() })

/** Hands the first non-null value to the observer, then stops observing. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T?) {
            // Nulls are skipped and the observer stays attached, so a value that AdsManager has
            // cleared does not end observation.
            value ?: return
            removeObserver(this)
            observer(value)
        }
    })
}
