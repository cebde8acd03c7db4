/*
 * Converts internal pagination links to the public PaginationLink model by copying href and start.
 * The companion functions are marked @JvmStatic, so Java sees them as static methods.
 */
package com.belsavik.talrovo.sdk.jobs.commons

import com.belsavik.talrovo.sdk.models.commons.PaginationLink
import com.belsavik.talrovo.sdk.internal.models.common.PaginationLink as CommonsPaginationLink

class PaginationLinkFactory {

    companion object {

        @JvmStatic
        fun convert(paginationLink: CommonsPaginationLink?): PaginationLink? {
            // A null link yields null; a present one goes through convertNonnull.
            return paginationLink?.let {
                convertNonnull(it)
            }
        }

        @JvmStatic
        fun convertNonnull(paginationLink: CommonsPaginationLink): PaginationLink {
            return PaginationLink(
                href = paginationLink.href,
                start = paginationLink.start,
            )
        }
    }
}
