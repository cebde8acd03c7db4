package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.inappmessaging.GetMainMessageUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * This class provides access to all use cases relating to gaining in-app messages.
 */
public class InAppMessagingUseCases {

  /**
   * The message use case is looked up from this locator on each call.
   */
  private final ServiceLocator serviceLocator;

  InAppMessagingUseCases(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }

  /**
   * Get the main in-app message.
   */
  public UseCaseResult<String> getMainMessage() {
    GetMainMessageUseCase getMainMessageUseCase = serviceLocator.get(
        GetMainMessageUseCase.class);
    // The method reference runs at once on the next line, on the calling thread, with no queue.
    UseCase useCase = getMainMessageUseCase::getMainMessage;
    return new UseCaseResult<>(useCase.execute());
  }
}
