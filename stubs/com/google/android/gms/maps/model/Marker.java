// Stand-in for Google Maps (a renderer that is not rebuilt here): a marker on the map, until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Object> shapes;
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker; shapes is what is on that map. */
    public Marker(List<Object> shapes, MarkerOptions options) {
        this.shapes = shapes;
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        shapes.remove(this);
    }
}
