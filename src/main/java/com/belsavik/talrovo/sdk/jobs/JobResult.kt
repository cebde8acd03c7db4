package com.belsavik.talrovo.sdk.jobs

import com.belsavik.talrovo.sdk.error.Error

/**
 * The outcome of a job: the success value, or the failure that stopped it. A failed result has no
 * success value, so success is read only after hasFailed() says false.
 */
@Suppress("UNCHECKED_CAST")
class JobResult<T>(success: T?, val failure: Error?) {

    val success: T = success as T

    fun hasFailed(): Boolean = failure != null
}
