// Stand-in for the Baidu map SDK (com.baidu.mapapi): a change of centre and/or zoom (a null centre or a zoom of 0 keeps the current one).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
