/*
 * Callback for location lists tagged with an id. Both methods do nothing by default.
 */
package com.valrerio.mmsky.core;

import com.valrerio.mmsky.OjtLocation;
import com.valrerio.mmsky.VLocation;

import java.util.List;

public interface DataListener {
    default void onVLoc(List<VLocation> list, int id) {}
    default void onOjt(List<OjtLocation> list, int id) {}
}
