/*
 * Holds one rental listing as a serializable set of fields, with two nested record types for its
 * image entries and for the entries of its three InfoBean lists. Setters store values exactly as
 * given, and most getters return them unchanged. The picture, logo and icon getters prepend
 * ApiConfig's ossBaseUrl at read time, and the two area getters pass the stored text through
 * PriceFormatter.format. Because this decoration happens only on read, the fields always keep the
 * raw values, and toString prints those raw values rather than getter output. No field is set at
 * construction, so every reference field starts null and every number starts at zero.
 */
package com.alvenix.rainbow.bean;

import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.util.PriceFormatter;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so a whole listing can go through Java serialization. For that to work,
 * the List objects placed in brandService, houseSupport, publicSupport and imgList must themselves
 * be serializable, not just the nested bean types they hold.
 */
public class RBHouseBean implements Serializable {
    private String address;
    /**
     * Kept as raw text, and getArea formats it on each read. Feeding getArea's result back into
     * setArea would store already formatted text, which the next getArea call would format again.
     */
    private String area;
    private int brandHouseNum;
    /**
     * Holds only the part that getBrandLogoUrl appends to ApiConfig's ossBaseUrl. A value that
     * already contains the base would come back with the base twice.
     */
    private String brandLogoUrl;
    private String brandName;
    /**
     * brandService, houseSupport and publicSupport share the InfoBean shape. None is initialised,
     * so each stays null until its setter runs, and code that iterates over them must check for
     * null first.
     */
    private List<InfoBean> brandService;
    private String code;
    private int collect;
    private String communityName;
    private String contacts;
    private String countyName;
    /**
     * createTime, nowTime, publishTime and subscribeTime are plain longs with no conversion
     * anywhere in this class, so each carries whatever unit its setter was given.
     */
    private long createTime;
    private String describe;
    private int elevatorNum;
    private String floor;
    private int fu;
    private int goWorkTime;
    private int houseHall;
    private int houseId;
    /**
     * houseLat/houseLong and houseLatitude/houseLongitude are separate fields with separate
     * accessors. Setting one pair leaves the other untouched, and all coordinates here are strings
     * that the caller must parse.
     */
    private String houseLat;
    private String houseLatitude;
    private String houseLong;
    private String houseLongitude;
    private String houseName;
    private int houseNum;
    private int houseOwnerId;
    private String housePic;
    private int houseRoom;
    private int houseState;
    private List<InfoBean> houseSupport;
    private int houseToilet;
    private int houseType;
    private int id;
    /**
     * Each entry's own getImgUrl also prefixes the base URL, so paths inside this list follow the
     * same rule as imgUrl: raw when stored, prefixed when read.
     */
    private List<ImgListBean> imgList;
    private String imgUrl;
    private int isPerfer;
    private String latitude;
    private String lineName;
    private String longitude;
    private String metroLat;
    private String metroLineName;
    private String metroLong;
    private String metroStationName;
    private long nowTime;
    private int orientation;
    private String phone;
    private String phonePrefix;
    private String projectName;
    private List<InfoBean> publicSupport;
    private long publishTime;
    /**
     * Rent values stay as strings and, unlike area and sumArea, are returned without
     * PriceFormatter, so any formatting of them is left to the caller.
     */
    private String rentMoney;
    private String rentMoneyEnd;
    private String rentMoneyStart;
    private int rentalMode;
    private int roomId;
    private String roomName;
    private int state;
    private String stationLatitude;
    private String stationLongitude;
    private String stationName;
    private long subscribeTime;
    private String sumArea;
    private String sumFloor;
    private String tradingAreaName;
    private int type;
    private int uptownHouseNum;
    private int uptownId;
    private String uptownName;
    private int walkTime;
    private int ya;

    public String getAddress() {
        return this.address;
    }

    public String getArea() {
        // Runs the stored text through PriceFormatter.format on every call, so the result can
        // differ from the raw field. toString shows the raw value.
        return PriceFormatter.format(this.area);
    }

    public int getBrandHouseNum() {
        return this.brandHouseNum;
    }

    public String getBrandLogoUrl() {
        // Concatenates with no separator. With ossBaseUrl "B/" and a stored "logo.png" the result
        // is "B/logo.png", but a stored "/logo.png" gives "B//logo.png". A null field yields the
        // base followed by the text "null", so the result is never null.
        return ApiConfig.getInstance().ossBaseUrl + this.brandLogoUrl;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public List<InfoBean> getBrandService() {
        return this.brandService;
    }

    public String getCode() {
        return this.code;
    }

    public int getCollect() {
        return this.collect;
    }

    public String getCommunityName() {
        return this.communityName;
    }

    public String getContacts() {
        return this.contacts;
    }

    public String getCountyName() {
        return this.countyName;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDescribe() {
        return this.describe;
    }

    public int getElevatorNum() {
        return this.elevatorNum;
    }

    public String getFloor() {
        return this.floor;
    }

    public int getFu() {
        return this.fu;
    }

    public int getGoWorkTime() {
        return this.goWorkTime;
    }

    public int getHouseHall() {
        return this.houseHall;
    }

    public int getHouseId() {
        return this.houseId;
    }

    public String getHouseLat() {
        return this.houseLat;
    }

    public String getHouseLatitude() {
        return this.houseLatitude;
    }

    public String getHouseLong() {
        return this.houseLong;
    }

    public String getHouseLongitude() {
        return this.houseLongitude;
    }

    public String getHouseName() {
        return this.houseName;
    }

    public int getHouseNum() {
        return this.houseNum;
    }

    public int getHouseOwnerId() {
        return this.houseOwnerId;
    }

    public String getHousePic() {
        // Uses the same read-time prefixing as getBrandLogoUrl. The base is fetched from ApiConfig
        // on each call, so a base URL changed after the bean was filled still applies.
        return ApiConfig.getInstance().ossBaseUrl + this.housePic;
    }

    public int getHouseRoom() {
        return this.houseRoom;
    }

    public int getHouseState() {
        return this.houseState;
    }

    public List<InfoBean> getHouseSupport() {
        return this.houseSupport;
    }

    public int getHouseToilet() {
        return this.houseToilet;
    }

    public int getHouseType() {
        return this.houseType;
    }

    public int getId() {
        return this.id;
    }

    public List<ImgListBean> getImgList() {
        return this.imgList;
    }

    public String getImgUrl() {
        // Follows the same rule again. The nested ImgListBean also has a field named imgUrl, and
        // the two are prefixed independently.
        return ApiConfig.getInstance().ossBaseUrl + this.imgUrl;
    }

    public int getIsPerfer() {
        return this.isPerfer;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLineName() {
        return this.lineName;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMetroLat() {
        return this.metroLat;
    }

    public String getMetroLineName() {
        return this.metroLineName;
    }

    public String getMetroLong() {
        return this.metroLong;
    }

    public String getMetroStationName() {
        return this.metroStationName;
    }

    public long getNowTime() {
        return this.nowTime;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPhonePrefix() {
        return this.phonePrefix;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public List<InfoBean> getPublicSupport() {
        return this.publicSupport;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public String getRentMoney() {
        return this.rentMoney;
    }

    public String getRentMoneyEnd() {
        return this.rentMoneyEnd;
    }

    public String getRentMoneyStart() {
        return this.rentMoneyStart;
    }

    public int getRentalMode() {
        return this.rentalMode;
    }

    public int getRoomId() {
        return this.roomId;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public int getState() {
        return this.state;
    }

    public String getStationLatitude() {
        return this.stationLatitude;
    }

    public String getStationLongitude() {
        return this.stationLongitude;
    }

    public String getStationName() {
        return this.stationName;
    }

    public long getSubscribeTime() {
        return this.subscribeTime;
    }

    public String getSumArea() {
        // Formatted on read like getArea. sumArea and area are distinct fields, and neither is
        // derived from the other.
        return PriceFormatter.format(this.sumArea);
    }

    public String getSumFloor() {
        return this.sumFloor;
    }

    public String getTradingAreaName() {
        return this.tradingAreaName;
    }

    public int getType() {
        return this.type;
    }

    public int getUptownHouseNum() {
        return this.uptownHouseNum;
    }

    public int getUptownId() {
        return this.uptownId;
    }

    public String getUptownName() {
        return this.uptownName;
    }

    public int getWalkTime() {
        return this.walkTime;
    }

    public int getYa() {
        return this.ya;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        // Stores the raw text unchanged; formatting happens only in getArea.
        this.area = area;
    }

    public void setBrandHouseNum(int brandHouseNum) {
        this.brandHouseNum = brandHouseNum;
    }

    public void setBrandLogoUrl(String brandLogoUrl) {
        // Expects the unprefixed path. Calling setBrandLogoUrl(getBrandLogoUrl()) would make the
        // next read carry the base twice, and the same holds for setHousePic and setImgUrl.
        this.brandLogoUrl = brandLogoUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandService(List<InfoBean> brandService) {
        this.brandService = brandService;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setElevatorNum(int elevatorNum) {
        this.elevatorNum = elevatorNum;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setFu(int fu) {
        this.fu = fu;
    }

    public void setGoWorkTime(int goWorkTime) {
        this.goWorkTime = goWorkTime;
    }

    public void setHouseHall(int houseHall) {
        this.houseHall = houseHall;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setHouseLat(String houseLat) {
        this.houseLat = houseLat;
    }

    public void setHouseLatitude(String houseLatitude) {
        this.houseLatitude = houseLatitude;
    }

    public void setHouseLong(String houseLong) {
        this.houseLong = houseLong;
    }

    public void setHouseLongitude(String houseLongitude) {
        this.houseLongitude = houseLongitude;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setHouseNum(int houseNum) {
        this.houseNum = houseNum;
    }

    public void setHouseOwnerId(int houseOwnerId) {
        this.houseOwnerId = houseOwnerId;
    }

    public void setHousePic(String housePic) {
        this.housePic = housePic;
    }

    public void setHouseRoom(int houseRoom) {
        this.houseRoom = houseRoom;
    }

    public void setHouseState(int houseState) {
        this.houseState = houseState;
    }

    public void setHouseSupport(List<InfoBean> houseSupport) {
        this.houseSupport = houseSupport;
    }

    public void setHouseToilet(int houseToilet) {
        this.houseToilet = houseToilet;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    public void setImgUrl(String imgUrl) {
        // This raw, unprefixed value is also what toString prints.
        this.imgUrl = imgUrl;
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

    public void setMetroLat(String metroLat) {
        this.metroLat = metroLat;
    }

    public void setMetroLineName(String metroLineName) {
        this.metroLineName = metroLineName;
    }

    public void setMetroLong(String metroLong) {
        this.metroLong = metroLong;
    }

    public void setMetroStationName(String metroStationName) {
        this.metroStationName = metroStationName;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPublicSupport(List<InfoBean> publicSupport) {
        this.publicSupport = publicSupport;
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

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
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

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public void setSumArea(String sumArea) {
        this.sumArea = sumArea;
    }

    public void setSumFloor(String sumFloor) {
        this.sumFloor = sumFloor;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUptownHouseNum(int uptownHouseNum) {
        this.uptownHouseNum = uptownHouseNum;
    }

    public void setUptownId(int uptownId) {
        this.uptownId = uptownId;
    }

    public void setUptownName(String uptownName) {
        this.uptownName = uptownName;
    }

    public void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public void setYa(int ya) {
        this.ya = ya;
    }

    public String toString() {
        // Reads fields directly rather than through getters. As a result, imgUrl, housePic and
        // brandLogoUrl appear without the base URL, and area and sumArea appear unformatted. Lists
        // print through their elements' toString.
        return "RBHouseBean{isPerfer=" + this.isPerfer + ", roomId=" + this.roomId + ", imgUrl='" + this.imgUrl + '\'' + ", houseId=" + this.houseId + ", state=" + this.state + ", houseState=" + this.houseState + ", createTime=" + this.createTime + ", stationName='" + this.stationName + '\'' + ", lineName='" + this.lineName + '\'' + ", communityName='" + this.communityName + '\'' + ", latitude='" + this.latitude + '\'' + ", longitude='" + this.longitude + '\'' + ", stationLatitude='" + this.stationLatitude + '\'' + ", stationLongitude='" + this.stationLongitude + '\'' + ", phonePrefix='" + this.phonePrefix + '\'' + ", contacts='" + this.contacts + '\'' + ", address='" + this.address + '\'' + ", roomName='" + this.roomName + '\'' + ", houseNum=" + this.houseNum + ", id=" + this.id + ", area='" + this.area + '\'' + ", tradingAreaName='" + this.tradingAreaName + '\'' + ", rentMoney='" + this.rentMoney + '\'' + ", rentMoneyStart='" + this.rentMoneyStart + '\'' + ", rentMoneyEnd='" + this.rentMoneyEnd + '\'' + ", houseType=" + this.houseType + ", type=" + this.type + ", houseRoom=" + this.houseRoom + ", houseHall=" + this.houseHall + ", houseToilet=" + this.houseToilet + ", countyName='" + this.countyName + '\'' + ", projectName='" + this.projectName + '\'' + ", publishTime=" + this.publishTime + ", housePic='" + this.housePic + '\'' + ", houseName='" + this.houseName + '\'' + ", nowTime=" + this.nowTime + ", subscribeTime=" + this.subscribeTime + ", metroLineName='" + this.metroLineName + '\'' + ", metroStationName='" + this.metroStationName + '\'' + ", metroLat='" + this.metroLat + '\'' + ", metroLong='" + this.metroLong + '\'' + ", rentalMode=" + this.rentalMode + ", houseLat='" + this.houseLat + '\'' + ", houseLong='" + this.houseLong + '\'' + ", code='" + this.code + '\'' + ", floor='" + this.floor + '\'' + ", sumFloor='" + this.sumFloor + '\'' + ", ya=" + this.ya + ", fu=" + this.fu + ", orientation=" + this.orientation + ", elevatorNum=" + this.elevatorNum + ", sumArea='" + this.sumArea + '\'' + ", publicSupport=" + this.publicSupport + ", houseOwnerId=" + this.houseOwnerId + ", brandLogoUrl='" + this.brandLogoUrl + '\'' + ", brandName='" + this.brandName + '\'' + ", brandHouseNum=" + this.brandHouseNum + ", describe='" + this.describe + '\'' + ", phone='" + this.phone + '\'' + ", collect=" + this.collect + ", imgList=" + this.imgList + ", houseSupport=" + this.houseSupport + ", brandService=" + this.brandService + ", walkTime=" + this.walkTime + ", goWorkTime=" + this.goWorkTime + ", uptownId=" + this.uptownId + ", uptownName='" + this.uptownName + '\'' + ", uptownHouseNum=" + this.uptownHouseNum + '}';
    }

    /**
     * One image entry of a listing. Its id is a String, unlike the int ids of the outer bean and
     * of InfoBean.
     */
    public static class ImgListBean implements Serializable {
        private String id;
        private String imgName;
        private String imgUrl;

        public String getId() {
            return this.id;
        }

        public String getImgName() {
            return this.imgName;
        }

        public String getImgUrl() {
            // Prefixes ApiConfig's ossBaseUrl at read time exactly like the outer getImgUrl, so a
            // null path still produces a non-null string ending in "null".
            return ApiConfig.getInstance().ossBaseUrl + this.imgUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String toString() {
            // Prints the raw imgUrl, not the prefixed one.
            return "ImgListBean{id='" + this.id + '\'' + ", imgName='" + this.imgName + '\'' + ", imgUrl='" + this.imgUrl + '\'' + '}';
        }
    }

    /**
     * Shared element type for the brandService, houseSupport and publicSupport lists. It defines
     * no toString, so printing the outer bean shows these entries in Object's default
     * class-and-hash form.
     */
    public static class InfoBean implements Serializable {
        private int active;
        private String iconUrl;
        private int id;
        private String name;

        public int getActive() {
            return this.active;
        }

        public String getIconUrl() {
            // Prefixed at read time like the outer image getters, so setIconUrl must be given the
            // unprefixed path.
            return ApiConfig.getInstance().ossBaseUrl + this.iconUrl;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
