/*
 * Immutable value holding a location's id, address, state, district, city and its submitted and
 * edited flags, read through getters only.
 */
package com.valrerio.mmsky;

import java.util.Locale;

public class OjtLocation {
    private final String id;
    private final String address;
    private final String state;
    private final String district;
    private final String city;
    private final boolean edited;
    private final boolean submitted;

    /**
     * The constructor takes submitted before edited, the reverse of the field order.
     */
    public OjtLocation(String id, String address, String state, String district, String city, boolean submitted, boolean edited) {
        this.id = id;
        this.address = address;
        this.state = state;
        this.district = district;
        this.city = city;
        this.submitted = submitted;
        this.edited = edited;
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

    /**
     * The label uses only the list position, never the stored fields: position 0 gives "Location
     * 1" and position 4 gives "Location 5".
     */
    public String getName(int pos) {
        return String.format(Locale.UK, "Location %d", pos+ 1);
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isSubmitted() {
        return submitted;
    }
}
