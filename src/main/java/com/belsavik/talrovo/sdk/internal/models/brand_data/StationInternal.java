/*
 * Immutable station record that only its Builder can create; the Builder replaces missing strings
 * with "", missing flags with false and missing external ids with an empty map. getStation copies
 * every field except externalIds into a public Station. equals compares lat and lon by numeric
 * value with compareTo, so 1.0 and 1.00 are equal. hashCode strips trailing zeros from them so
 * that such equal values also hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.brand_data;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StationInternal {

    /**
     * Private, so Builder.build is the only way in, and it supplies the defaults that make the
     * non-null strings hold.
     */
    private StationInternal(@Nonnull final Integer stationId,
                            @Nonnull final String name,
                            @Nonnull final String shortName,
                            @Nonnull final String longName,
                            @Nonnull final String zoneId,
                            @Nonnull final String subBrand,
                            @Nullable final BigDecimal lat,
                            @Nullable final BigDecimal lon,
                            final boolean hidden,
                            final boolean important,
                            @Nonnull final Map<String, String> externalIds) {
        this.stationId = stationId;
        this.name = name;
        this.shortName = shortName;
        this.longName = longName;
        this.zoneId = zoneId;
        this.subBrand = subBrand;
        this.lat = lat;
        this.lon = lon;
        this.hidden = hidden;
        this.important = important;
        // The map is stored by reference, so later changes to the caller's map show through in
        // this instance.
        this.externalIds = externalIds;
    }

    @Nonnull
    public Station getStation() {
        // Station takes no external ids, so they stay reachable only through getExternalIds.
        return new Station(
                stationId,
                name,
                shortName,
                longName,
                zoneId,
                subBrand,
                lat,
                lon,
                hidden,
                important
        );
    }

    @Nonnull
    private final Integer stationId;
    @Nonnull
    private final String name;
    @Nonnull
    private final String shortName;
    @Nonnull
    private final String longName;
    @Nonnull
    private final String zoneId;
    @Nonnull
    private final String subBrand;
    @Nullable
    private final BigDecimal lat;
    @Nullable
    private final BigDecimal lon;
    private final boolean hidden;
    private final boolean important;
    @Nonnull
    private final
    Map<String, String> externalIds;

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object station) {
        if (this == station) {
            return true;
        }

        if (station == null || getClass() != station.getClass()) {
            return false;
        }

        StationInternal that = (StationInternal) station;

        // The cheap boolean checks run first; lat and lon go through compareBigDecimal instead of
        // Objects.equals because BigDecimal.equals also compares scale.
        if(hidden != that.hidden ||
                important != that.important ||
                !Objects.equals(stationId, that.stationId) ||
                !Objects.equals(name, that.name) ||
                !Objects.equals(shortName, that.shortName) ||
                !Objects.equals(longName, that.longName) ||
                !Objects.equals(zoneId, that.zoneId) ||
                !Objects.equals(subBrand, that.subBrand) ||
                !compareBigDecimal(lat, that.lat) ||
                !compareBigDecimal(lon, that.lon) ||
                !Objects.equals(externalIds, that.externalIds)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // normalize maps 52.50 and 52.5 to the same value, matching what compareBigDecimal treats
        // as equal, so equal stations give equal hash codes.
        return Objects.hash(
                stationId,
                name,
                shortName,
                longName,
                zoneId,
                subBrand,
                normalize(lat),
                normalize(lon),
                hidden,
                important,
                externalIds
        );
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "SimplifiableIfStatement"})
    private boolean compareBigDecimal(BigDecimal a, BigDecimal b) {
        if (a == null && b == null) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        return a.compareTo(b) == 0;
    }

    /**
     * stripTrailingZeros returns the smallest-scale form, for example 1.00 becomes 1, so
     * numerically equal values share one representation; null passes through as null.
     */
    private BigDecimal normalize(BigDecimal decimal) {
        return decimal == null ? null : decimal.stripTrailingZeros();
    }

    @Nonnull
    public Map<String, String> getExternalIds() {
        return externalIds;
    }

    @Nullable
    public BigDecimal getLat() {
        return lat;
    }

    @Nullable
    public BigDecimal getLon() {
        return lon;
    }

    @Nonnull
    public String getLongName() {
        return longName;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public String getShortName() {
        return shortName;
    }

    @Nonnull
    public Integer getStationId() {
        return stationId;
    }

    @Nonnull
    public String getSubBrand() {
        return subBrand;
    }

    @Nonnull
    public String getZoneId() {
        return zoneId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isImportant() {
        return important;
    }


    /**
     * Only stationId is required. The setters may be called in any order and any number of times,
     * and the last value set wins.
     */
    public static class Builder {

        @Nonnull
        private final Integer stationId;
        @Nullable
        private String name;
        @Nullable
        private String shortName;
        @Nullable
        private String longName;
        @Nullable
        private String zoneId;
        @Nullable
        private BigDecimal lat;
        @Nullable
        private BigDecimal lon;
        @Nullable
        private String subBrand;
        @Nullable
        private Boolean hidden;
        @Nullable
        private Boolean important;
        @Nullable
        private Map<String, String> externalIds;

        /**
         * stationId is fixed here and cannot be changed later, unlike every other field.
         */
        public Builder(@Nonnull final Integer stationId) {
            this.stationId = stationId;
        }

        @Nonnull
        public StationInternal build() {
            return new StationInternal(
                    stationId,
                    StringUtils.getNonNullString(name),
                    StringUtils.getNonNullString(shortName),
                    StringUtils.getNonNullString(longName),
                    StringUtils.getNonNullString(zoneId),
                    StringUtils.getNonNullString(subBrand),
                    lat,
                    lon,
                    Boolean.TRUE.equals(hidden),
                    Boolean.TRUE.equals(important),
                    externalIds == null ? Collections.emptyMap() : externalIds
            );
        }

        @Nonnull
        public Builder setExternalIds(@Nonnull final Map<String, String> externalIds) {
            this.externalIds = externalIds;
            return this;
        }

        @Nonnull
        public Builder setHidden(@Nullable final Boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        @Nonnull
        public Builder setImportant(@Nullable final Boolean important) {
            this.important = important;
            return this;
        }

        @Nonnull
        public Builder setLat(@Nullable final BigDecimal lat) {
            this.lat = lat;
            return this;
        }

        @Nonnull
        public Builder setLon(@Nullable final BigDecimal lon) {
            this.lon = lon;
            return this;
        }

        @Nonnull
        public Builder setLongName(@Nullable final String longName) {
            this.longName = longName;
            return this;
        }

        @Nonnull
        public Builder setName(@Nullable final String name) {
            this.name = name;
            return this;
        }

        @Nonnull
        public Builder setShortName(@Nullable final String shortName) {
            this.shortName = shortName;
            return this;
        }

        @Nonnull
        public Builder setSubBrand(@Nullable final String subBrand) {
            this.subBrand = subBrand;
            return this;
        }

        @Nonnull
        public Builder setZoneId(@Nullable final String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

    }

}
