/*
 * Wraps one fixed LatLng as a ClusterItem so a map cluster manager can place it. Title and snippet
 * are always null, so the item carries no marker text.
 */
package com.taltelio.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ModelMyItem implements ClusterItem {
    private final LatLng location;

    public ModelMyItem(@NonNull LatLng location) {
        this.location = location;
    }

    @Override
    public LatLng getPosition() {
        return location;
    }

    @Nullable
    @Override
    public String getSnippet() {
        return null;
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }
}
