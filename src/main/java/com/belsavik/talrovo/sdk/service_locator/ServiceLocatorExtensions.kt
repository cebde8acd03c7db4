/*
 * Lets callers fetch a service by its type argument instead of passing a Class.
 */
package com.belsavik.talrovo.sdk.service_locator

inline fun <reified T : Any> ServiceLocator.get(tag: String? = null): T {
    return this.get(T::class.java, tag)
}
