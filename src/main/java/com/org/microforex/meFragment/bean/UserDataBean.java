/*
 * Holds one user as the server returns it, in two layers. Reply-level values (token, relation,
 * totalMoney, invitestatu, from) wrap a nested UserBean with the profile, places, commute, tastes,
 * school, album, scores, money and update times. UserBean in turn holds the video check, ID card
 * check and VIP beans. Almost every field is read-only and filled from JSON by field name, so a
 * renamed field stays at its default. Every nested type implements Serializable too; a field of a
 * type that didn't would make serializing the bean throw NotSerializableException.
 */
package com.org.microforex.meFragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server answers it: the login and registration reply (with the token) and
 * /user/get (with the viewer's relation to the user). Passed between screens as an extra, so it
 * and its parts are Serializable.
 */
public class UserDataBean implements Serializable {

    private String token;
    private int relation;
    /**
     * A whole number, unlike UserBean's money and agencyIncome, which are floats. They sit at
     * different levels of the reply and are read separately.
     */
    private int totalMoney;
    private boolean invitestatu;
    private int from;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public int getRelation() {
        return relation;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public boolean isInvitestatu() {
        return invitestatu;
    }

    public int getFrom() {
        return from;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The user record itself. No field has an initializer, so a key missing from the reply leaves
     * its field null, 0 or false rather than failing.
     */
    public static class UserBean implements Serializable {

        /**
         * Keeps the reply's key name with its leading underscore so the name-based mapping finds
         * it. It is a separate field from account and telphone.
         */
        private String _id;
        private String account;
        private String telphone;
        private String nickname;
        private String anonymity;
        private String headurl;
        private String spaceBackImg;
        /**
         * Sex and age arrive as strings, not numbers, so compare them as text or parse them first.
         * A missing key gives null, not an empty string.
         */
        private String sex;
        private String age;
        private int type;
        private int onLineState;
        private int isblack;
        private String province;
        private String city;
        /**
         * The four gzList fields are four levels of one place, from province down to business
         * district, each its own string. The homeRange fields below have the same shape without
         * the province.
         */
        private String gzListProvince;
        private String gzListCity;
        private String gzListArea;
        private String gzListBusiness;
        private String homeRangeCity;
        private String homeRangeArea;
        private String homeRangeBusiness;
        /**
         * An int, unlike the metro and bus start/end pairs after it, which are place names held as
         * strings.
         */
        private int trafficCircle;
        private String metroTrackStart;
        private String metroTrackEnd;
        private String busRouteStart;
        private String busRouteEnd;
        private String profession;
        private String relationship;
        private int findTag;
        /**
         * The three tag lists are null, not empty, when the reply lacks them, so check for null
         * before iterating.
         */
        private List<String> interest;
        private List<String> individuality;
        private List<String> ideal;
        private String skill;
        private String studySkill;
        /**
         * Weight, height and income are strings, so any arithmetic needs parsing first, and
         * parsing fails on non-numeric text.
         */
        private String weight;
        private String height;
        private String income;
        private String constellation;
        private String blood;
        /**
         * Held apart from age. Nothing here derives one from the other, so they can disagree.
         */
        private String yearOfBirth;
        private String manifesto;
        /**
         * Ints, not booleans: ifHouse and ifCar carry whatever number the server sends.
         */
        private int ifHouse;
        private int ifCar;
        private String school;
        private String middleSchool;
        private String home;
        private String surname;
        /**
         * Two int settings read as sent. The bean holds no mapping for their values.
         */
        private int exclusiveEncrypt;
        private int circleEncrypt;
        /**
         * Picture addresses in reply order, or null when the reply lacks the key.
         */
        private List<String> photoAlbum;
        private int charmValue;
        private int ifSuper;
        private int juniornumber;
        /**
         * These are floats, so a value such as 0.1 is not exact. Format to fixed decimals before
         * showing it, e.g. String.format("%.2f", money).
         */
        private float agencyIncome;
        private int values;
        private int playValues;
        private float money;
        /**
         * Three separate long timestamps, one per kind of update, kept as numbers and never
         * compared in this class.
         */
        private long specialUpdateTime;
        private long generalUpdateTime;
        private long secretUpdateTime;
        /**
         * Any of these three may be null when the reply has no such object, so check before
         * reading status or vipStatus.
         */
        private VideoAuthBean videoAuth;
        private IdCardAuthBean idCardAuth;
        private VipInfoBean vipInfo;

        public String get_id() {
            return _id;
        }

        public String getAccount() {
            return account;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAnonymity() {
            return anonymity;
        }

        public String getHeadurl() {
            return headurl;
        }

        /**
         * One of only two setters in UserBean, with setSpaceBackImg. They let a held bean take a
         * new picture address in place without fetching the user again.
         */
        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getSpaceBackImg() {
            return spaceBackImg;
        }

        public void setSpaceBackImg(String spaceBackImg) {
            this.spaceBackImg = spaceBackImg;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public int getType() {
            return type;
        }

        public int getOnLineState() {
            return onLineState;
        }

        public int getIsblack() {
            return isblack;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getGzListProvince() {
            return gzListProvince;
        }

        public String getGzListCity() {
            return gzListCity;
        }

        public String getGzListArea() {
            return gzListArea;
        }

        public String getGzListBusiness() {
            return gzListBusiness;
        }

        public String getHomeRangeCity() {
            return homeRangeCity;
        }

        public String getHomeRangeArea() {
            return homeRangeArea;
        }

        public String getHomeRangeBusiness() {
            return homeRangeBusiness;
        }

        public int getTrafficCircle() {
            return trafficCircle;
        }

        public String getMetroTrackStart() {
            return metroTrackStart;
        }

        public String getMetroTrackEnd() {
            return metroTrackEnd;
        }

        public String getBusRouteStart() {
            return busRouteStart;
        }

        public String getBusRouteEnd() {
            return busRouteEnd;
        }

        public String getProfession() {
            return profession;
        }

        public String getRelationship() {
            return relationship;
        }

        public int getFindTag() {
            return findTag;
        }

        public List<String> getInterest() {
            return interest;
        }

        public List<String> getIndividuality() {
            return individuality;
        }

        public List<String> getIdeal() {
            return ideal;
        }

        public String getSkill() {
            return skill;
        }

        public String getStudySkill() {
            return studySkill;
        }

        public String getWeight() {
            return weight;
        }

        public String getHeight() {
            return height;
        }

        public String getIncome() {
            return income;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getBlood() {
            return blood;
        }

        public String getYearOfBirth() {
            return yearOfBirth;
        }

        public String getManifesto() {
            return manifesto;
        }

        public int getIfHouse() {
            return ifHouse;
        }

        public int getIfCar() {
            return ifCar;
        }

        public String getSchool() {
            return school;
        }

        public String getMiddleSchool() {
            return middleSchool;
        }

        public String getHome() {
            return home;
        }

        public String getSurname() {
            return surname;
        }

        public int getExclusiveEncrypt() {
            return exclusiveEncrypt;
        }

        public int getCircleEncrypt() {
            return circleEncrypt;
        }

        public List<String> getPhotoAlbum() {
            return photoAlbum;
        }

        public int getCharmValue() {
            return charmValue;
        }

        public int getIfSuper() {
            return ifSuper;
        }

        public int getJuniornumber() {
            return juniornumber;
        }

        public float getAgencyIncome() {
            return agencyIncome;
        }

        public int getValues() {
            return values;
        }

        public int getPlayValues() {
            return playValues;
        }

        public float getMoney() {
            return money;
        }

        public long getSpecialUpdateTime() {
            return specialUpdateTime;
        }

        public long getGeneralUpdateTime() {
            return generalUpdateTime;
        }

        public long getSecretUpdateTime() {
            return secretUpdateTime;
        }

        public VideoAuthBean getVideoAuth() {
            return videoAuth;
        }

        public IdCardAuthBean getIdCardAuth() {
            return idCardAuth;
        }

        public VipInfoBean getVipInfo() {
            return vipInfo;
        }
    }

    /** Video check: status -1 refused, 0 waiting, 1 passed. */
    public static class VideoAuthBean implements Serializable {

        private int status;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }

    /** ID card check: status -1 refused, 0 waiting, 1 passed. */
    public static class IdCardAuthBean implements Serializable {

        private int status;
        /**
         * Two picture addresses for one check, read independently. Either may be null when the
         * reply lacks it.
         */
        private String frontUrl;
        private String idCardUrl;

        public int getStatus() {
            return status;
        }

        public String getFrontUrl() {
            return frontUrl;
        }

        public String getIdCardUrl() {
            return idCardUrl;
        }
    }

    /** VIP: vipStatus 0 none, 1 member, -1 expired; endDate in milliseconds. */
    public static class VipInfoBean implements Serializable {

        private int vipStatus;
        /**
         * For whole days left, subtract System.currentTimeMillis() from endDate and divide by
         * 86,400,000. For example, 172,800,000 ms ahead gives 2 days, and a negative result means
         * the date has passed.
         */
        private long endDate;
        private String name;

        public int getVipStatus() {
            return vipStatus;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getName() {
            return name;
        }
    }
}
