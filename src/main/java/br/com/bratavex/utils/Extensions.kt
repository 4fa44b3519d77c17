/*
 * Kotlin extension helpers for Android UI code: a typewriter text animation, one-shot LiveData
 * delivery, showing and hiding the soft keyboard, and locale, screen-size, error-text and dp/px
 * checks. The helpers share no state; only the typewriter animation keeps its Handler in the
 * view's tag between calls.
 */
package br.com.bratavex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Locale

fun TextView.setTypeWriterText(text: String, delay: Long = 100, finishCallback : (() -> Unit) ?= null) {
    var index = 0
    val handler = Handler()
    val runnable = object : Runnable {
        override fun run() {
            // The text grows one character per tick from an empty prefix, so "hi" shows "", "h",
            // then "hi" before the callback runs, about three delays in.
            this@setTypeWriterText.text = text.subSequence(0, index++)
            if (index <= text.length) {
                handler.postDelayed(this, delay)
            } else {
                finishCallback?.invoke()
            }
        }
    }

    this.text = ""
    // A new text stops the one still being typed on this view
    (tag as? Handler)?.removeCallbacksAndMessages(null)
    // This replaces whatever the view's tag held before.
    tag = handler
    handler.postDelayed(runnable, delay)
}

// Delivers non-null values, then clears the value so it is not delivered again
fun <T> LiveData<T>.observeAndClear(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { value ->
        value?.let {
            observer(it)
        }
        // The LiveData must be a MutableLiveData or this cast fails; the posted null comes back to
        // this observer and is skipped above.
        if (value != null) (this as MutableLiveData).apply {
            postValue(null)
        }
    })
}

fun View.showKeyboard() {
    // The request is queued on the view so it runs after the work already pending there.
    post {
        if (requestFocus()) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                this,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }
}

fun View.hideKeyboard() {
    (context.getSystemService(
        Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken,
        0)
}

val Locale.isSpanish: Boolean
    get() = language == "es"

fun Activity.getScreenSize(): Point? {
    return try {
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        return point
    } catch (e: NoSuchMethodError) {
        null
    }
}

/**
 * This is a substring match on the message text, so "java.net.ConnectException: refused" counts.
 */
val String.isConnectionException: Boolean
    get() = contains("UnknownHostException") || contains("ConnectException") || contains("SocketTimeoutException")

/**
 * The result is a Float; at density 2.0, 16 becomes 32.0.
 */
fun Int.fromDpToPx(c: Context) = this * c.resources.displayMetrics.density

fun Float.fromPxToDp(c: Context) = this / c.resources.displayMetrics.density
