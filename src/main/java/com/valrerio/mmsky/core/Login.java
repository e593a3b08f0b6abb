/*
 * Immutable snapshot of the signed-in account: its ids, establishment, name, mobile, role, token,
 * assigned location with coordinates and radius, photo and face values, and two flags. Every field
 * is set once in the constructor and only read through getters, so a different user needs a new
 * Login.
 */
package com.valrerio.mmsky.core;

public class Login {
    private final String id, establishment, name, mobile, role, token;
    private final String location_id, location, photo, face;
    private final long eid;
    private final boolean remark;
    private final boolean epfo_verified;
    private final double lat, lng;
    private final int radius;

    /**
     * The arguments are positional and their order differs from the field declarations. eid comes
     * first, epfo_verified, lat, lng and radius follow token, and remark comes last. Swapping two
     * adjacent Strings or doubles still compiles.
     */
    public Login(long eid, String id, String establishment, String name, String location_id, String location, String photo, String face, String mobile, String role, String token, boolean epfo_verified, double lat, double lng, int radius, boolean remark) {
        this.eid = eid;
        this.id = id;
        this.establishment = establishment;
        this.name = name;
        this.mobile = mobile;
        this.role = role;
        this.token = token;
        this.epfo_verified = epfo_verified;
        this.location_id = location_id;
        this.location = location;
        this.photo = photo;
        this.face = face;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
        this.remark = remark;
    }

    public boolean isRemark() {
        return remark;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isEpfoVerified() {
        return epfo_verified;
    }

    public String getToken() {
        return token;
    }

    public long getEid() {
        return eid;
    }

    public String getEstablishment() {
        return establishment;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRole() {
        return role;
    }

    public String getLocationId() {
        return location_id;
    }

    public String getLocation() {
        return location;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * True only when eid is 0 and the token equals TOKEN exactly; a null token makes equals throw
     * NullPointerException.
     */
    public boolean isDemo() {
        return eid == 0L && token.equals("TOKEN");
    }

    public String getFace() {
        return face;
    }
}
