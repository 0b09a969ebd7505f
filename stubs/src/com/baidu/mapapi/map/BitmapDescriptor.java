// Stand-in for the map SDK's marker image; nothing is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
