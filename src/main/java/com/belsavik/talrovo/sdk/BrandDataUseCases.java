package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetOriginStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationByExternalIdUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.update.SetInitialStationsDataJob;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

/**
 * This class provides access to all use cases relating to the fetching of brand data from a
 * <code>TalroVo</code> instance.
 */
public class BrandDataUseCases {

  /**
   * Use cases are looked up from this locator on each call.
   */
  private final ServiceLocator serviceLocator;

  /**
   * The constructor is package-private, so only code in com.belsavik.talrovo.sdk can create this
   * class.
   */
  BrandDataUseCases(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
  }

  /**
   * Gets a list of {@link Station} which are origin stations.
   *
   * @see #getDestinationStations(Integer originStationId)
   */
  public UseCaseResult<List<Station>> getOriginStations() {
    final GetOriginStationsUseCase getOriginStationsUseCase = serviceLocator
        .get(GetOriginStationsUseCase.class);
    return new UseCaseResult<>(getOriginStationsUseCase.execute());
  }

  /**
   * Gets a list of {@link Station} which are destination stations for a given origin station.
   *
   * @param originStationId The ID of the origin station to find destination stations for.
   * @see #getOriginStations()
   */
  public UseCaseResult<List<Station>> getDestinationStations(Integer originStationId) {
    // The factory binds the origin station id to a new use case instance, so each call gets its
    // own use case.
    final GetDestinationStationsUseCase getDestinationStationsUseCase = serviceLocator
        .get(GetDestinationStationsUseCase.Factory.class).create(originStationId);
    return new UseCaseResult<>(getDestinationStationsUseCase.execute());
  }

  /**
   * Fetches the {@link Station} which has this particular {@code internalId}.
   *
   * @param internalId The internal ID of the station.
   */
  public UseCaseResult<Station> getStationWithInternalId(final int internalId) {
    // This is a job called directly rather than a use case. The internal id is a primitive int, so
    // it cannot be null.
    final GetStationJob getStationJob = serviceLocator.get(GetStationJob.class);
    return new UseCaseResult<>(getStationJob.getStation(internalId));
  }

  /**
   * Fetches the {@link Station} which has this particular external Type/id combination.
   *
   * @param externalIdType The external type to search for.
   * @param externalId     The ID of the external object.
   */
  public UseCaseResult<Station> getStationWithExternalId(final String externalIdType,
      final String externalId) {
    // The factory binds both parts of the external id to a new use case instance.
    final GetStationByExternalIdUseCase getStationByExternalIdUseCase = serviceLocator
        .get(GetStationByExternalIdUseCase.Factory.class).create(externalIdType, externalId);
    return new UseCaseResult<>(getStationByExternalIdUseCase.execute());
  }

  /**
   * Sets the stations data on the SDK.
   *
   * @param stationsData The serialised station data.
   */
  public UseCaseResult<Void> setInitialStations(final String stationsData) {
    final SetInitialStationsDataJob setInitialStationsDataJob = serviceLocator
        .get(SetInitialStationsDataJob.class);

    // Wrapping the job in a UseCase does not delay it. execute() runs it at once on the calling
    // thread, with no queue.
    final UseCase useCase = () -> setInitialStationsDataJob.setInitialStationsData(stationsData);
    return new UseCaseResult<>(useCase.execute());
  }
}
