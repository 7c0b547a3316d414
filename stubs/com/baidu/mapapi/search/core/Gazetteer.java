/*
 * Part of the stand-in for the Baidu search service: the small gazetteer it answers from, the
 * city's well-known places with their district and (approximate) coordinates. A place matches a
 * text that names it, or a part of its name or district.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class Gazetteer {

    public static final String PROVINCE = "广东省", CITY = "深圳市";
    /** How far from its nearest place a point still counts as in the city. */
    public static final double REACH = 15000;

    public static class Place {
        public final String name, district;
        public final LatLng location;

        Place(String name, String district, double latitude, double longitude) {
            this.name = name;
            this.district = district;
            location = new LatLng(latitude, longitude);
        }
    }

    public static final Place[] PLACES = {
            new Place("市民中心", "福田区", 22.5431, 114.0579),
            new Place("会展中心", "福田区", 22.5340, 114.0560),
            new Place("福田站", "福田区", 22.5390, 114.0546),
            new Place("华强北", "福田区", 22.5460, 114.0870),
            new Place("车公庙", "福田区", 22.5360, 114.0260),
            new Place("香蜜湖", "福田区", 22.5460, 114.0300),
            new Place("深圳站", "罗湖区", 22.5316, 114.1178),
            new Place("东门", "罗湖区", 22.5470, 114.1180),
            new Place("国贸", "罗湖区", 22.5410, 114.1100),
            new Place("莲塘", "罗湖区", 22.5560, 114.1720),
            new Place("科技园", "南山区", 22.5405, 113.9535),
            new Place("深圳大学", "南山区", 22.5330, 113.9355),
            new Place("世界之窗", "南山区", 22.5364, 113.9735),
            new Place("深圳湾公园", "南山区", 22.5037, 113.9540),
            new Place("后海", "南山区", 22.5190, 113.9430),
            new Place("南头古城", "南山区", 22.5450, 113.9200),
            new Place("蛇口港", "南山区", 22.4860, 113.9140),
            new Place("前海", "南山区", 22.5300, 113.9000),
            new Place("宝安中心", "宝安区", 22.5560, 113.8830),
            new Place("西乡", "宝安区", 22.5780, 113.8660),
            new Place("宝安国际机场", "宝安区", 22.6390, 113.8140),
            new Place("深圳北站", "龙华区", 22.6093, 114.0295),
            new Place("民治", "龙华区", 22.6210, 114.0420),
            new Place("龙华", "龙华区", 22.6560, 114.0270),
            new Place("坂田", "龙岗区", 22.6290, 114.0690),
            new Place("布吉", "龙岗区", 22.6020, 114.1190),
            new Place("大运中心", "龙岗区", 22.6970, 114.2170),
            new Place("龙岗中心城", "龙岗区", 22.7210, 114.2470),
            new Place("盐田港", "盐田区", 22.5750, 114.2700),
            new Place("大梅沙", "盐田区", 22.5960, 114.3080),
            new Place("光明", "光明区", 22.7480, 113.9350),
            new Place("坪山", "坪山区", 22.6930, 114.3460),
            new Place("大鹏古城", "大鹏新区", 22.6000, 114.4950),
    };

    /** The places a text names or that it is part of, in the city given (null: this city). */
    public static List<Place> matching(String city, String text) {
        List<Place> found = new ArrayList<>();
        if (text == null || text.isEmpty() || (city != null && !CITY.startsWith(city))) {
            return found;
        }
        for (Place place : PLACES) {
            if (text.contains(place.name) || place.name.contains(text) || place.district.contains(text)) {
                found.add(place);
            }
        }
        return found;
    }

    /** The place nearest to a point, or null when none is within REACH. */
    public static Place nearest(LatLng point) {
        Place nearest = null;
        double best = REACH;
        for (Place place : PLACES) {
            double d = DistanceUtil.getDistance(point, place.location);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }
}
