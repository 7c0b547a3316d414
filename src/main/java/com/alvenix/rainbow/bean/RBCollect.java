/*
 * Holds one saved house as a LitePal DataSupport row that is also Serializable, so the same object
 * can be stored locally and passed whole. Its constructor sets only the house id, the type code
 * and the creation time; names, coordinates, rent fields and layout counts stay null or zero until
 * their setters run. Every getter returns its field as stored except getArea, which passes the
 * area through PriceFormatter.format, and toString lists the raw fields.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.util.PriceFormatter;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RBCollect extends DataSupport implements Serializable{
    /**
     * The fixed serialVersionUID keeps serialized copies readable across compatible field changes;
     * without it Java would derive an id from the class shape.
     */
    private static final long serialVersionUID = 833130041808894781L;
    //    房屋id
    private int houseId;
    //    收藏类型
    private int type;
    //    小区名
    private String communityName;
    //    区名
    private String countyName;
    //    卧室
    private int houseRoom;
    //    客厅
    private int houseHall;
    //    厕所
    private int houseToilet;
    //    房间名
    private String houseName;
    /**
     * area is kept as the raw string; only getArea formats it, so direct field reads and toString
     * see the unformatted text.
     */
    private String area;
    //    纬度
    private String latitude;
    //    经度
    private String longitude;
    //    地铁站名
    private String stationName;
    //    商圈
    private String tradingAreaName;



    //    租金金额
    private String rentMoney;
    //    最小月租金
    private String rentMoneyStart;
    //    最大月租金
    private String rentMoneyEnd;

    //    发布时间
    private long publishTime;

    /**
     * lineName is a plain string set on its own, apart from stationName and the station
     * coordinates; nothing here keeps them consistent.
     */
    private String lineName;

    //    出租方式
    private int rentalMode;

    /**
     * imgUrl is returned exactly as stored, with no base prefix, unlike the image getters of the
     * brand beans in this package.
     */
    private String imgUrl;

    //    状态
    int state;

    // 是否本地
    int isLocal;
    // 站点纬度
    private String stationLatitude;
    // 站点经度
    private String stationLongitude;
    //    创建时间
    private long createTime;
    //    当前时间
    private long nowTime;
    //    房屋类型
    private int houseType;
    /**
     * isPerfer is stored and returned as a plain int with no range check.
     */
    private int isPerfer;
    //    位置用于展示排列顺序
    private int position;

    /**
     * Coordinates, names and money values are not taken here; callers fill them through setters
     * after construction, and until then toString shows null for those strings.
     */
    public RBCollect(int houseId, int type, long createTime) {
        this.houseId = houseId;
        this.type = type;
        this.createTime = createTime;
    }

    public String getArea() {
        // PriceFormatter.format receives the stored string unchanged, null included when setArea
        // was never called.
        return PriceFormatter.format(area);
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHouseHall() {
        return houseHall;
    }

    public int getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public int getHouseRoom() {
        return houseRoom;
    }

    public int getHouseToilet() {
        return houseToilet;
    }

    public int getHouseType() {
        return houseType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public int getIsPerfer() {
        return isPerfer;
    }

    /**
     * Coordinates are kept as strings, so callers parse them before any distance math and handle a
     * null or blank value there.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * nowTime changes only through setNowTime and is never read from the clock here.
     */
    public long getNowTime() {
        return nowTime;
    }

    public int getPosition() {
        return position;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * The three rent fields are independent strings, with no parsing or checks in this class.
     */
    public String getRentMoney() {
        return rentMoney;
    }

    public String getRentMoneyEnd() {
        return rentMoneyEnd;
    }

    public String getRentMoneyStart() {
        return rentMoneyStart;
    }

    public int getRentalMode() {
        return rentalMode;
    }

    /**
     * state and isLocal are the only fields with package access, so code in this package can
     * change them without going through setState or setIsLocal.
     */
    public int getState() {
        return state;
    }

    public String getStationLatitude() {
        return stationLatitude;
    }

    public String getStationLongitude() {
        return stationLongitude;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public int getType() {
        return type;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHouseHall(int houseHall) {
        this.houseHall = houseHall;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHouseRoom(int houseRoom) {
        this.houseRoom = houseRoom;
    }

    public void setHouseToilet(int houseToilet) {
        this.houseToilet = houseToilet;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setIsPerfer(int isPerfer) {
        this.isPerfer = isPerfer;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }

    public void setRentMoneyEnd(String rentMoneyEnd) {
        this.rentMoneyEnd = rentMoneyEnd;
    }

    public void setRentMoneyStart(String rentMoneyStart) {
        this.rentMoneyStart = rentMoneyStart;
    }

    public void setRentalMode(int rentalMode) {
        this.rentalMode = rentalMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStationLatitude(String stationLatitude) {
        this.stationLatitude = stationLatitude;
    }

    public void setStationLongitude(String stationLongitude) {
        this.stationLongitude = stationLongitude;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field except position, quoting strings so that a null shows as 'null'; area
        // appears raw, not in the form getArea returns.
        return "RBCollect{" +
                "houseId=" + houseId +
                ", type=" + type +
                ", communityName='" + communityName + '\'' +
                ", countyName='" + countyName + '\'' +
                ", houseRoom=" + houseRoom +
                ", houseHall=" + houseHall +
                ", houseToilet=" + houseToilet +
                ", houseName='" + houseName + '\'' +
                ", area='" + area + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", stationName='" + stationName + '\'' +
                ", tradingAreaName='" + tradingAreaName + '\'' +
                ", rentMoney='" + rentMoney + '\'' +
                ", rentMoneyStart='" + rentMoneyStart + '\'' +
                ", rentMoneyEnd='" + rentMoneyEnd + '\'' +
                ", publishTime=" + publishTime +
                ", lineName='" + lineName + '\'' +
                ", rentalMode=" + rentalMode +
                ", imgUrl='" + imgUrl + '\'' +
                ", state=" + state +
                ", isLocal=" + isLocal +
                ", stationLatitude='" + stationLatitude + '\'' +
                ", stationLongitude='" + stationLongitude + '\'' +
                ", createTime=" + createTime +
                ", nowTime=" + nowTime +
                ", houseType=" + houseType +
                ", isPerfer=" + isPerfer +
                '}';
    }
}
