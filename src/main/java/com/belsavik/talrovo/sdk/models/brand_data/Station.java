/*
 * Immutable station record with an id, names, zone, sub-brand, optional coordinates and two flags.
 * The nested Builder needs only the id up front and fills gaps when build is called: null strings
 * go through StringUtils.getNonNullString and null flags become false. Equality compares
 * coordinates numerically with compareTo, and hashing strips trailing zeros first. As a result,
 * stations at 1.50 and 1.5 are equal and have equal hash codes.
 */
package com.belsavik.talrovo.sdk.models.brand_data;

import com.belsavik.talrovo.sdk.helpers.StringUtils;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Immutable representation of a Station
 */
public class Station {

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
    /**
     * Coordinates may carry different scales for the same number, which equals and hashCode both
     * account for.
     */
    @Nullable
    private final BigDecimal lat;
    @Nullable
    private final BigDecimal lon;
    private final boolean hidden;
    private final boolean important;

    public Station(@Nonnull final Integer stationId,
                   @Nonnull final String name,
                   @Nonnull final String shortName,
                   @Nonnull final String longName,
                   @Nonnull final String zoneId,
                   @Nonnull final String subBrand,
                   @Nullable final BigDecimal lat,
                   @Nullable final BigDecimal lon,
                   final boolean hidden,
                   final boolean important) {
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
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        } else {
            final Station other = (Station) obj;
            // Coordinates use compareBigDecimal instead of Objects.equals because
            // BigDecimal.equals also compares scale. For example, new
            // BigDecimal("1.50").equals(new BigDecimal("1.5")) is false, while compareTo returns
            // 0.
            return (hidden == other.hidden)
                && (important == other.important)
                && (Objects.equals(stationId, other.stationId))
                && (Objects.equals(name, other.name))
                && (Objects.equals(shortName, other.shortName))
                && (Objects.equals(longName, other.longName))
                && (Objects.equals(zoneId, other.zoneId))
                && Objects.equals(subBrand, other.subBrand)
                && compareBigDecimal(lat, other.lat)
                && compareBigDecimal(lon, other.lon);
        }
    }

    @Override
    public int hashCode() {
        // Hashing the stripped coordinates keeps hashCode consistent with equals: 1.50 and 1.5
        // both strip to 1.5, so stations that are equal by compareTo also hash the same.
        return Objects.hash(stationId, name, shortName, longName, zoneId, subBrand, normalize(lat),
            normalize(lon), hidden, important);
    }

    /**
     * Null-safe numeric comparison: two nulls match and a single null does not. Otherwise the
     * values match when compareTo returns 0, whatever their scale.
     */
    private boolean compareBigDecimal(final BigDecimal bd1, final BigDecimal bd2) {
        if ((bd1 == null) && (bd2 == null)) {
            return true;
        } else if ((bd1 == null) || (bd2 == null)) {
            return false;
        } else {
            return bd1.compareTo(bd2) == 0;
        }
    }

    private BigDecimal normalize(final BigDecimal value) {
        // Drops trailing zeros so numbers that differ only in scale map to one representation
        // before hashing.
        return (value == null) ? null : value.stripTrailingZeros();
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
     * Only stationId is fixed at creation. Each setter stores its value as given, overwrites any
     * earlier call and returns this for chaining.
     */
    public static class Builder {

        @Nonnull
        private final Integer stationId;
        @Nullable
        private BigDecimal lat;
        @Nullable
        private BigDecimal lon;
        @Nullable
        private String longName;
        @Nullable
        private String name;
        @Nullable
        private String shortName;
        @Nullable
        private String subBrand;
        @Nullable
        private String zoneId;
        @Nullable
        private Boolean hidden;
        @Nullable
        private Boolean important;

        public Builder(@Nonnull final Integer stationId) {
            this.stationId = stationId;
        }

        @Nonnull
        public Station build() {
            // Every string field is passed through StringUtils.getNonNullString, including fields
            // whose setter was never called and which are therefore still null.
            return new Station(
                stationId,
                StringUtils.getNonNullString(name),
                StringUtils.getNonNullString(shortName),
                StringUtils.getNonNullString(longName),
                StringUtils.getNonNullString(zoneId),
                StringUtils.getNonNullString(subBrand),
                lat,
                lon,
                Boolean.TRUE.equals(hidden),
                Boolean.TRUE.equals(important));
        }

        @Nonnull
        public Builder setHidden(@Nullable final Boolean hidden) {
            // Passing null returns the flag to its unset state, which build treats as false.
            this.hidden = hidden;

            return this;
        }

        @Nonnull
        public Builder setImportant(@Nullable final Boolean important) {
            this.important = important;

            return this;
        }

        /**
         * The value is kept with its scale as given; equality and hashing of the built Station
         * ignore scale differences.
         */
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
