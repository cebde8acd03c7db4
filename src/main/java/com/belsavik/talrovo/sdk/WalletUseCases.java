package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAllTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.sync.SyncTicketsJobExecutor;
import com.belsavik.talrovo.sdk.jobs.wallet.GetPaginatedTicketHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletContentsUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletStatusUseCase;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.wallet.TicketHistoryPage;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Contains use cases which can be performed against the wallet
 */
@SuppressWarnings("unused")
public class WalletUseCases {

    /**
     * Use cases are resolved on each call, and this class holds only the locator, so every result
     * reflects the use case at the time of the call.
     */
    private final ServiceLocator serviceLocator;

    WalletUseCases(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Returns the wallet's ID.
     *
     * @return {@link UseCaseResult} containing the wallet ID
     */
    public UseCaseResult<String> getWalletId() {
        GetWalletIdUseCase getWalletIdUseCase = serviceLocator.get(GetWalletIdUseCase.class);
        return new UseCaseResult<>(getWalletIdUseCase.execute());
    }

    /**
     * Performs a sync of the wallet's tickets.
     *
     * @return {@link UseCaseResult} containing {@link WalletStatus}
     */
    public UseCaseResult<WalletStatus> syncWallet() {
        SyncTicketsJobExecutor syncTicketsJobExecutor = serviceLocator.get(SyncTicketsJobExecutor.class);

        // The sync is delegated to SyncTicketsJobExecutor. It returns the same WalletStatus type
        // as getWalletStatus, which resolves a different use case.
        return new UseCaseResult<>(syncTicketsJobExecutor.execute());
    }

    /**
     * Returns the status of the wallet
     * @return {@link UseCaseResult} containing {@link WalletStatus}
     */
    public UseCaseResult<WalletStatus> getWalletStatus() {
        GetWalletStatusUseCase getWalletStatusUseCase = serviceLocator.get(GetWalletStatusUseCase.class);

        return new UseCaseResult<>(getWalletStatusUseCase.execute());
    }

    /**
     * Returns a snapshot of a wallet's contents.
     * @return {@link UseCaseResult} containing {@link WalletContents}
     */
    public UseCaseResult<WalletContents> getWalletContents() {
        GetWalletContentsUseCase getWalletContentsUseCase = serviceLocator.get(GetWalletContentsUseCase.class);

        return new UseCaseResult<>(getWalletContentsUseCase.execute());
    }

    /**
     * Returns the list of available tickets at the time of invocation.
     *
     * @param sortBy The {@link AvailableTicketsSortOrder} to sort the result by
     * @return The list of available tickets
     */
    public UseCaseResult<List<TicketSummary>> getAvailableTickets(AvailableTicketsSortOrder sortBy) {
        // The sort order is bound when the use case is created, and execute() itself takes no
        // arguments.
        GetAvailableTicketsUseCase getAvailableTicketsUseCase = serviceLocator
                .get(GetAvailableTicketsUseCase.Factory.class)
                .create(sortBy);

        return new UseCaseResult<>(getAvailableTicketsUseCase.execute());
    }

    /**
     * Returns the list of historical tickets at the time of invocation.
     *
     * @return The list of historical tickets
     */
    public UseCaseResult<List<TicketSummary>> getHistoricalTickets() {
        GetHistoricalTicketsUseCase getHistoricalTicketsUseCase = serviceLocator.get(GetHistoricalTicketsUseCase.class);

        return new UseCaseResult<>(getHistoricalTicketsUseCase.execute());
    }

    /**
     * Returns the details of all tickets at the time of invocation.
     *
     * @return The list of tickets
     */
    public UseCaseResult<List<TicketDetails>> getAllTicketDetails() {
        GetAllTicketDetailsUseCase getAllTicketDetailsUseCase = serviceLocator.get(GetAllTicketDetailsUseCase.class);

        return new UseCaseResult<>(getAllTicketDetailsUseCase.execute());
    }

    /**
     * Returns a single page of the wallet's ticket history.
     *
     * @param typeFilter A set of event types to filter by
     * @param startTimestamp A starting time
     * @param endTimestamp An ending time
     * @param pageSize A page size
     * @param nextPageCursor The cursor of the page to request
     * @param isForwards True if next page requested, False for previous page requested
     * @return {@link UseCaseResult} containing {@link TicketHistoryPage}
     */
    public UseCaseResult<TicketHistoryPage> getPaginatedTicketHistory(Set<String> typeFilter, Date startTimestamp, Date endTimestamp, Integer pageSize, String nextPageCursor, boolean isForwards) {
        GetPaginatedTicketHistoryUseCase getPaginatedTicketHistoryUseCase = serviceLocator.get(GetPaginatedTicketHistoryUseCase.class);

        // All six arguments are forwarded unchanged. pageSize is an Integer and may be null.
        // isForwards chooses whether nextPageCursor leads to the next or the previous page.
        return new UseCaseResult<>(getPaginatedTicketHistoryUseCase.getPaginatedTicketHistory(typeFilter, startTimestamp, endTimestamp, pageSize, nextPageCursor, isForwards));
    }

}
