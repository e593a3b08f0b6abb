/*
 * A selectable floor: a fixed id and name plus a mutable check flag that the floor adapters toggle
 * while picking and read back when joining ids or names.
 */
package com.valrerio.mmsky;

public class Floor {
    private final String id, name;
    private boolean check;

    public Floor(String id, String name) {
        this.id = id;
        this.name = name;
        this.check = false;
    }

    public String getName() {
        return name;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public boolean isCheck() {
        return check;
    }

    public void toggleCheck() {
        this.check = !check;
    }
}
