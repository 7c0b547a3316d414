/*
 * Plain data holders for a map menu and its map overlays. A top-level entry keeps an id, a name,
 * coordinates and a list of second-level entries, and each of those carries its own coordinates
 * plus select and isFrist flags. Static nested classes add count-with-coordinate records
 * (LineData, TradData, StaticonData, AreaData), per-project points (ProjectData), and MapMarker,
 * which pairs a Baidu map Marker with a title and a selection flag. Every class here only stores
 * and returns values; none checks its input or shares state with another.
 */
package com.alvenix.rainbow.bean;

import com.baidu.mapapi.map.Marker;

import java.util.List;

/**
 * The constructor does not take lat and lon, so a new instance reports 0.0 for both until setLat
 * and setLon are called.
 */
public class RBMapMenuBean {
	
	private String id;
	private String name;
	private double lat;
	private double lon;
	/**
	 * This field is package-private, unlike the others, so code in the same package can read or
	 * replace the list without the accessors. The constructor and setter store the caller's list
	 * reference, so later changes to that list show through getRbMapSecondMenuBeens, and a null is
	 * kept as given.
	 */
	List<RBMapSecondMenuBean> rbMapSecondMenuBeens;

	public RBMapMenuBean(String id, String name, List<RBMapSecondMenuBean> rbMapSecondMenuBeens) {
		this.id = id;
		this.name = name;
		this.rbMapSecondMenuBeens = rbMapSecondMenuBeens;
	}

	public String getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}
	
	public double getLon() {
		return lon;
	}
	public String getName() {
		return name;
	}
	public List<RBMapSecondMenuBean> getRbMapSecondMenuBeens() {
		return rbMapSecondMenuBeens;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRbMapSecondMenuBeens(List<RBMapSecondMenuBean> rbMapSecondMenuBeens) {
		this.rbMapSecondMenuBeens = rbMapSecondMenuBeens;
	}

	/**
	 * The class is static, so instances exist without a parent RBMapMenuBean, which reaches them
	 * only through its list. Lat and lon again default to 0.0 because the constructor leaves them
	 * unset.
	 */
	public static class RBMapSecondMenuBean{
		private String id;
		private String name;
		private double lat;
		private double lon;
		/**
		 * The false initialisers are always overwritten, because the only constructor assigns both
		 * flags from its arguments.
		 */
		private boolean isSelect = false;
		private boolean isFrist = false;
		public RBMapSecondMenuBean(String id, String name,boolean isSelect ,boolean isFrist) {
			this.id = id;
			this.name = name;
			this.isSelect = isSelect;
			this.isFrist = isFrist;
		}
		public String getId() {
			return id;
		}

		public double getLat() {
			return lat;
		}
		public double getLon() {
			return lon;
		}

		public String getName() {
			return name;
		}
		public boolean isFrist() {
			return isFrist;
		}
		public boolean isSelect() {
			return isSelect;
		}
		public void setFrist(boolean isFrist) {
			this.isFrist = isFrist;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}
		public void setLon(double lon) {
			this.lon = lon;
		}

		public void setName(String name) {
			this.name = name;
		}
		/**
		 * The field is assigned without this. because the parameter is named select rather than
		 * isSelect, so nothing is shadowed.
		 */
		public void setSelect(boolean select) {
			isSelect = select;
		}
	}

/*
* 圈形图全局数据实体类
* */
	//线路圈形图数据
	public static class LineData {
		/**
		 * LineData, TradData, StaticonData and AreaData share one shape: an int count and the id,
		 * latitude, longitude and name of what is counted. Only the field prefixes differ, so
		 * readers must use the matching getters for each class.
		 */
		private int count;
		private String lineId;
		private double lineLat;
		private double lineLng;
		private String lineName;

		public int getCount() {
			return count;
		}

		public String getLineId() {
			return lineId;
		}

		public double getLineLat() {
			return lineLat;
		}

		public double getLineLng() {
			return lineLng;
		}

		public String getLineName() {
			return lineName;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public void setLineLat(double lineLat) {
			this.lineLat = lineLat;
		}

		public void setLineLng(double lineLng) {
			this.lineLng = lineLng;
		}

		public void setLineName(String lineName) {
			this.lineName = lineName;
		}
	}
	//商圈圈形图数据
	public static class TradData {
		private int count;
		private String tradId;
		private double tradLat;
		private double tradLng;
		private String tradName;

		public int getCount() {
			return count;
		}

		public String getTradId() {
			return tradId;
		}

		public double getTradLat() {
			return tradLat;
		}

		public double getTradLng() {
			return tradLng;
		}

		public String getTradName() {
			return tradName;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setTradId(String tradId) {
			this.tradId = tradId;
		}

		public void setTradLat(double tradLat) {
			this.tradLat = tradLat;
		}

		public void setTradLng(double tradLng) {
			this.tradLng = tradLng;
		}

		public void setTradName(String tradName) {
			this.tradName = tradName;
		}
	}
	//地铁圈形图数据
	public static class StaticonData {
		private int count;
		private String stationId;
		private double stationLat;
		private double stationLng;
		private String stationName;

		public int getCount() {
			return count;
		}

		public String getStationId() {
			return stationId;
		}

		public double getStationLat() {
			return stationLat;
		}

		public double getStationLng() {
			return stationLng;
		}

		public String getStationName() {
			return stationName;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setStationId(String stationId) {
			this.stationId = stationId;
		}

		public void setStationLat(double stationLat) {
			this.stationLat = stationLat;
		}

		public void setStationLng(double stationLng) {
			this.stationLng = stationLng;
		}

		public void setStationName(String stationName) {
			this.stationName = stationName;
		}
	}
	//乡镇圈形图数据
	public static class AreaData {
		private int count;
		private String countyId;
		private double countyLat;
		private double countyLng;
		private String countyName;

		public int getCount() {
			return count;
		}

		public String getCountyId() {
			return countyId;
		}

		public double getCountyLat() {
			return countyLat;
		}

		public double getCountyLng() {
			return countyLng;
		}

		public String getCountyName() {
			return countyName;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setCountyId(String countyId) {
			this.countyId = countyId;
		}

		public void setCountyLat(double countyLat) {
			this.countyLat = countyLat;
		}

		public void setCountyLng(double countyLng) {
			this.countyLng = countyLng;
		}

		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}
	}

	// 楼盘聚合图数据
	public static class ProjectData {
		/**
		 * Unlike the four count classes, ProjectData has an int id rather than a String, and it
		 * carries houseType and minMoney as ints in place of a count, so minMoney cannot hold a
		 * fraction.
		 */
		private int houseType;
		private int id;
		private double latitude;
		private double longitude;
		private int minMoney;
		private String name;

		public int getHouseType() {
			return houseType;
		}

		public int getId() {
			return id;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public int getMinMoney() {
			return minMoney;
		}

		public String getName() {
			return name;
		}

		public void setHouseType(int houseType) {
			this.houseType = houseType;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setMinMoney(int minMoney) {
			this.minMoney = minMoney;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	// 房源的坐标点
	public static class MapMarker{
		/**
		 * These fields are package-private, so same-package code may change them without the
		 * setters. The Marker reference is stored as passed, so calls on the returned Marker act
		 * on the same object given to the constructor or setMarker.
		 */
		Marker marker;
		String title;
		boolean isSelect = false;
		public MapMarker(Marker marker, String title,boolean isSelect) {
			this.marker = marker;
			this.title = title;
			this.isSelect = isSelect;
		}
		public Marker getMarker() {
			return marker;
		}
		public String getTitle() {
			return title;
		}
		public boolean isSelect() {
			return isSelect;
		}
		public void setMarker(Marker marker) {
			this.marker = marker;
		}
		public void setSelect(boolean select) {
			isSelect = select;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
