/*
 * Wraps a value to be consumed once: the first getContentIfNotHandled call returns it, and later
 * calls return null.
 */
package com.dralenix.android.app.eretail.ui.view_model

class Event<T>(val content: T) {

    var hasBeenHandled = false

    /**
     * Reading this property also marks the event handled.
     */
    @get:JvmName("contentIfNotHandledProperty") val contentIfNotHandled: T? get() = getContentIfNotHandled()

    /**
     * Return the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
