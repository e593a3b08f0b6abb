/*
 * Holds one location record: its ids, establishment name, address parts, coordinates and the
 * verified and submitted flags. The constructor sets every field once, and the getters only read
 * them.
 */
package com.valrerio.mmsky;

import java.util.Locale;

public class VLocation {
    private final String id;
    private final String establishment_id;
    private final String establishment;
    private final String address;
    private final String state;
    private final String district;
    private final String city;
    private final double lat;
    private final double lng;
    private boolean verified;
    private boolean submitted;

    public VLocation(String id, String establishment_id, String establishment, String address, String state, String district, String city, double lat, double lng, boolean verified, boolean submitted) {
        this.id = id;
        this.establishment_id = establishment_id;
        this.establishment = establishment;
        this.address = address;
        this.state = state;
        this.district = district;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.verified = verified;
        this.submitted = submitted;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Returns the same id as getID; VLocationAdapter calls getID when it opens the detail screen.
     */
    public String getId() {
        return id;
    }

    public String getEstablishmentId() {
        return establishment_id;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getID() {
        return id;
    }

    public String getEstablishment() {
        return establishment;
    }

    /**
     * The position is zero-based but the label is one-based, so position 0 with establishment "X"
     * gives "1. X". Locale.UK keeps the digits the same on every device locale.
     */
    public String getEstablishmentName(int position) {
        return String.format(Locale.UK, "%d. %s", position + 1, establishment);
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public boolean isVerified() {
        return verified;
    }
}
