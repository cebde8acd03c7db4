package com.belsavik.talrovo.sdk

/**
 * What names a built SDK: the brand and environment it serves and the backend host it talks to.
 */
class TalrovoSDKConfig(
    val brandId: String,
    val environment: String,
    val hostname: String
)
