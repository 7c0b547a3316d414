/*
 * Shared constants for house listings: sort labels paired by index with the codes sent for them, a
 * result limit, and the type tags for subscribing, calling and online contact.
 */
package com.alvenix.rainbow.api;

public class CommonConstants {
    public static String[] sortOptions={"综合排序","价格从低到高","价格从高到低","面积从小到大","面积从大到小"};
    /**
     * Aligned with sortOptions by index, so the second label maps to code 1.
     */
    public static int[] sortCodes={6,1,2,3,4};
    //查询条数
    public static int limit=300;
    //预约看房
    public static String subscribeType="subscribe";
    //联系房东
    public static String callType="call";
    //在线联系
    public static String onlineType="online";

}
