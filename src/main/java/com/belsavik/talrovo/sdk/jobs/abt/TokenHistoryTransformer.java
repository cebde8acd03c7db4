package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.jobs.account.get.AccountHistoryTransformer;

/**
 * A token's history comes from the data store in the same pages as the account's history, so it
 * is turned into the app's page the same way.
 */
public class TokenHistoryTransformer extends AccountHistoryTransformer {
}
