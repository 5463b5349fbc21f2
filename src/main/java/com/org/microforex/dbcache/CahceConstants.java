/*
 * Holds the key strings for cached lists and pages. The fields are public static but not final, so
 * the stored string, not the field name, is what any cache lookup matches on.
 */
package com.org.microforex.dbcache;

public class CahceConstants {
    public static String SocialEmotionListCache="SocialEmotionList";
    public static String SocialBusiniessSqureListCache="SocialBusiniessSqureList";
    public static String SchoolSqureListCache="SchoolSqureList";
    public static String TopicListCache="TopicList";
    public static String meCenterHeaderCache="meCenterHeaderCache";
    public static String meCenterDynamicCache="meCenterDynamicCache";
    public static String FriendsCricleCache="dongtaiquanzi";
    public static String HotAllCache="hotall";
}
