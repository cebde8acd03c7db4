package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.jobs.storedvalue.GetAutoloadsResponseCache;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the in-memory caches that jobs share.
 */
public class StateModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new PaymentOptionsInfoCache());
        serviceLocator.addService(new TopUpInfoCache());
        serviceLocator.addService(new GetAutoloadsResponseCache());
        serviceLocator.addService(new PendingAutoloadCache());
        serviceLocator.addService(new OrdersCache());
        serviceLocator.addService(new FinalisedOrdersCache());
        // The caches come with their areas: RedeemLoyaltyTicketInfoCache with loyalty,
        // TopUpInfoCache and PendingAutoloadCache with stored value.
        serviceLocator.addService(new RedeemLoyaltyTicketInfoCache());
    }
}
