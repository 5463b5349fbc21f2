/*
 * Holds one school-goods list result, read and written through plain getters and setters. The
 * outer object carries a total count and a list of entries. Each YhlistBean entry holds the goods'
 * own fields (name, genre, classes, price, contact, description, post address, first image), the
 * poster's profile (user id, nickname, head url, age, sex, vip and verification flags), a
 * formatted create time and a from value. Both classes implement Serializable, so an instance can
 * be placed in an Intent or Bundle when all the values it holds can be serialized. No method
 * checks or converts any value.
 */
package com.org.microforex.rihuiFragment.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolGoodsListBean implements Serializable
{

    /**
     * Kept separate from yhlist; nothing here ties it to the list's size.
     */
    private int total;
    /**
     * Null until setYhlist is called, because it has no initializer.
     */
    private List<YhlistBean> yhlist;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<YhlistBean> getYhlist()
    {
        // Returns the stored list itself, so callers that change it change this bean.
        return yhlist;
    }

    public void setYhlist(List<YhlistBean> yhlist)
    {
        // Stores the caller's reference as given, with no copy and no null check.
        this.yhlist = yhlist;
    }

    /**
     * A static nested class, so entries can be built and serialized without an outer instance.
     */
    public static class YhlistBean implements Serializable
    {
        /**
         * Int fields such as this one read as 0 when never set.
         */
        private int ifAnonymity;
        private String anonymity;
        private String _id;
        private String goodsName;
        private int genre;
        private String classes;
        /**
         * Price and age are kept as strings, so any number handling is left to the caller.
         */
        private String price;
        private String contact;
        private String describe;
        private String postAddress;
        private String userId;
        private String nickname;
        private String headurl;
        private String age;
        private String sex;
        private int vipStatus;
        private int videoAuth;
        private int idCardAuth;
        private String formatCreateTime;
        private int from;
        /**
         * A single string, unlike a list of images.
         */
        private String firstImage;

        public int getIfAnonymity()
        {
            return ifAnonymity;
        }

        public void setIfAnonymity(int ifAnonymity)
        {
            this.ifAnonymity = ifAnonymity;
        }

        public String getAnonymity()
        {
            return anonymity;
        }

        public void setAnonymity(String anonymity)
        {
            this.anonymity = anonymity;
        }

        public String getFirstImage()
        {
            return firstImage;
        }

        public void setFirstImage(String firstImage)
        {
            this.firstImage = firstImage;
        }

        public String get_id()
        {
            return _id;
        }

        public void set_id(String _id)
        {
            this._id = _id;
        }

        public String getGoodsName()
        {
            return goodsName;
        }

        public void setGoodsName(String goodsName)
        {
            this.goodsName = goodsName;
        }

        public int getGenre()
        {
            return genre;
        }

        public void setGenre(int genre)
        {
            this.genre = genre;
        }

        public String getClasses()
        {
            return classes;
        }

        public void setClasses(String classes)
        {
            this.classes = classes;
        }

        public String getPrice()
        {
            return price;
        }

        public void setPrice(String price)
        {
            this.price = price;
        }

        public String getContact()
        {
            return contact;
        }

        public void setContact(String contact)
        {
            this.contact = contact;
        }

        public String getDescribe()
        {
            return describe;
        }

        public void setDescribe(String describe)
        {
            this.describe = describe;
        }

        public String getPostAddress()
        {
            return postAddress;
        }

        public void setPostAddress(String postAddress)
        {
            this.postAddress = postAddress;
        }

        public String getUserId()
        {
            return userId;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        public String getNickname()
        {
            return nickname;
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }

        public String getHeadurl()
        {
            return headurl;
        }

        public void setHeadurl(String headurl)
        {
            this.headurl = headurl;
        }

        public String getAge()
        {
            return age;
        }

        public void setAge(String age)
        {
            this.age = age;
        }

        public String getSex()
        {
            return sex;
        }

        public void setSex(String sex)
        {
            this.sex = sex;
        }

        public int getVipStatus()
        {
            return vipStatus;
        }

        public void setVipStatus(int vipStatus)
        {
            this.vipStatus = vipStatus;
        }

        public int getVideoAuth()
        {
            return videoAuth;
        }

        public void setVideoAuth(int videoAuth)
        {
            this.videoAuth = videoAuth;
        }

        public int getIdCardAuth()
        {
            return idCardAuth;
        }

        public void setIdCardAuth(int idCardAuth)
        {
            this.idCardAuth = idCardAuth;
        }

        public String getFormatCreateTime()
        {
            return formatCreateTime;
        }

        public void setFormatCreateTime(String formatCreateTime)
        {
            this.formatCreateTime = formatCreateTime;
        }

        public int getFrom()
        {
            return from;
        }

        public void setFrom(int from)
        {
            this.from = from;
        }
    }
}
