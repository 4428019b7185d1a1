// Stand-in for Google Maps (a renderer that is not rebuilt here): a line on the map, until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<Object> shapes;
    private final List<LatLng> points;
    private final int color;

    /** Made by GoogleMap.addPolyline; shapes is what is on that map. */
    public Polyline(List<Object> shapes, PolylineOptions options) {
        this.shapes = shapes;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        shapes.remove(this);
    }
}
