/*
 * Stand-in for the Baidu map SDK's outline (com.baidu.mapapi.map.Stroke): width in pixels and ARGB colour.
 */
package com.baidu.mapapi.map;

public class Stroke {

    final int width;
    final int color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
