package com.valrerio.mmsky;

/**
 * A remark (reason) choice for attendance marked outside the office radius. An empty id is the
 * "-- SELECT --" placeholder.
 */
public class Remark {
    private final String id, name;

    public Remark(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
