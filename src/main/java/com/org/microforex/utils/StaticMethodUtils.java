/*
 * Stateless helpers for display, upload naming, hashing and profile storage. Charm values and
 * relation label indexes are mapped to level text, label text or drawable resource ids. Random
 * file names are generated for uploads and joined into '#'-separated strings, and a password
 * string is hashed with MD5 into lowercase hex. saveUserData, the only instance method, copies a
 * logged-in user's profile into preferences through PreferenceUtils. getLabelByIndex,
 * getLabelStrByIndex and TransIndexToImageID share the indexes 1 to 13 and 15 to 19; index 14
 * falls to each default.
 */
package com.org.microforex.utils;

import android.content.Context;

import com.org.microforex.R;
import com.org.microforex.meFragment.bean.UserDataBean;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StaticMethodUtils {

	//判断城市是否有地铁
	public static boolean cityHasSubway(String cityStr){
		// True when the name contains the one listed city; a null name throws
		// NullPointerException.
		if(cityStr.contains("深圳") || cityStr.equals("深圳")){
			return true;
		}else{
			return false;
		}
	}
	//根据魅力值转换为等级名称
	public static String ChareValueLevel(int charmValue){
		String levelStr = "";
		// Integer division puts the value in bands of 1000, e.g. 3500 gives band 3 and returns the
		// band-3 name followed by 3500.
		switch (charmValue/1000) {
		case 0:
			// 封号
			levelStr = "封号";
			break;
		case 1:
			// 警告
			levelStr = "警告";
			break;
		case 2:
			// 新丁
			levelStr = "新丁";
			break;
		case 3:
			// 新秀
			levelStr = "新秀";
			break;
		case 4:
			// 精英
			levelStr = "精英";
			break;
		case 5:
			// 达人
			levelStr = "达人";
			break;
		case 6:
			// 小咖
			levelStr = "小咖";
			break;
		case 7:
			// 大咖
			levelStr = "大咖";
			break;
		case 8:
			//偶像
			levelStr = "偶像";
			break;
		case 9:
			//巨星
			levelStr = "巨星";
			break;
		case 10:
			//传奇
			levelStr = "传奇";
			break;
		// Values of 11000 and up get the top name; negatives below -999, e.g. -1500, give band -1
		// and an empty name, so only the number is returned.
		default:
			if(charmValue/1000 > 10)
				levelStr = "传奇";
			break;
		}
		// The raw charm value is always appended to the name.
		return levelStr + charmValue;
	}
	
	
	
	//根据标签的index获取标签图片
	public static int getLabelByIndex(int index){
		// -1 signals "no image": index 0, 14 and any unknown index return it.
		int resultIndex = -1;
		switch (index) {
		case 0:
			resultIndex = -1;
			break;
		case 1:
			resultIndex = R.mipmap.flag_guanzhu;
			break;
		case 2:
			resultIndex = R.mipmap.flag_shenghuoquan;
			break;
		case 3:
			resultIndex = R.mipmap.flag_gongzuoquan;
			break;
		case 4:
			resultIndex = R.mipmap.flag_tclaoxiang;
			break;
		case 5:
			resultIndex = R.mipmap.flag_xiaoyou;
			break;
		case 6:
			resultIndex = R.mipmap.flag_haoyou;
			break;
		case 7:
			resultIndex = R.mipmap.flag_tongxing;
			break;
		case 8:
			resultIndex = R.mipmap.flag_zongqin;
			break;
		case 9:
			resultIndex = R.mipmap.flag_xiaoyou;
			break;
		case 10:
			resultIndex = R.mipmap.flag_tongxue;
			break;
		case 11:
			resultIndex = R.mipmap.flag_tclaoxiang;
			break;
		case 12:
			resultIndex = R.mipmap.flag_hobby;
			break;
		case 13:
			resultIndex = R.mipmap.flag_skill;
			break;
		case 15:
			resultIndex = R.mipmap.flag_ydxiaoyou;
			break;
		case 16:
			resultIndex = R.mipmap.flag_ydlaoxiang;
			break;
		case 17:
			resultIndex = R.mipmap.flag_tcxuesheng;
			break;
		case 18:
			resultIndex = R.mipmap.flag_txlaoxiang;
			break;
		case 19:
			resultIndex = R.mipmap.flag_pxlaoxiang;
			break;
		default:
			resultIndex = -1;
			break;
		}
		
		return resultIndex;
	}
	
	//根据标签的index获取标签文字
	public static String getLabelStrByIndex(int index){
		// Every branch overwrites this initial value, so "-1" is never returned; unknown indexes
		// get the default text instead.
		String resultStr = "-1";
		switch (index) {
		case 0:
			resultStr = "我自己";
			break;
		case 1:
			resultStr = "来自关注";
			break;
		case 2:
			resultStr = "同生活圈";
			break;
		case 3:
			resultStr = "同工作圈";
			break;
		case 4:
			resultStr = "老乡";
			break;
		case 5:
			resultStr = "校友";
			break;
		case 6:
			resultStr = "好友";
			break;
		case 7:
			resultStr = "同城同行";
			break;
		case 8:
			resultStr = "同姓宗亲";
			break;
		case 9:
			resultStr = "同城校友";
			break;
		case 10:
			resultStr = "在校同学";
			break;
		case 11:
			resultStr = "同城老乡";
			break;
		case 12:
			resultStr = "共同爱好";
			break;
		case 13:
			resultStr = "共同技能";	
			break;
		case 15:
			resultStr = "异地校友";	
			break;
		case 16:
			resultStr = "异地老乡";	
			break;
		case 17:
			resultStr = "同城学生";	
			break;
		case 18:
			resultStr = "同校老乡";	
			break;
		case 19:
			resultStr = "旁校老乡";	
			break;
		default:
			resultStr = "暂无关系";
			break;
		}
		
		return resultStr;
		
	}
	
	//通过用户的标记找到相应的标记图片
	public static int TransIndexToImageID(int labelIndex){
		// -0x001 is -1, the same "no image" marker the default branch uses.
		int imageIndex = -0x001;
		switch (labelIndex) {
		// -0x0a is -10, the only negative index with an image; index 0 has text in
		// getLabelStrByIndex but falls to -1 here.
		case -0x0a:
			//匿名
			imageIndex = R.mipmap.niming;
			break;
		case 1:
			//关注
			imageIndex = R.mipmap.guanzhu;
			break;
		case 2:
			//生活圈
			imageIndex = R.mipmap.shenghuoquan;
			break;

		case 3:
			//同工作圈
			imageIndex = R.mipmap.tonggongzuoquan;
			break;		
		case 4:
			//老乡
			imageIndex = R.mipmap.tongchenglaoxiang;
			break;
		case 5:
			//校友
			imageIndex = R.mipmap.tcxiaoyou;
			break;
		case 6:
			//好友
			imageIndex = R.mipmap.haoyou;
			break;
		case 7:
			//同行
			imageIndex = R.mipmap.tongxing;
			break;
		case 8:
			//宗亲
			imageIndex = R.mipmap.zongqin;
			break;
		case 9:
			//同城校友
			imageIndex = R.mipmap.tcxiaoyou;
			break;
		case 10:
			//同学
			imageIndex = R.mipmap.zxtongxue;
			break;
		case 11:
			//同城老乡
			imageIndex = R.mipmap.tongchenglaoxiang;
			break;
		case 12:
			//共同爱好
			imageIndex = R.mipmap.hobby;
			break;
		case 13:
			//共同技能
			imageIndex = R.mipmap.skill;
			break;		
		case 15:
			//异地校友
			imageIndex = R.mipmap.ydxiaoyou;
			break;
		case 16:
			//异地老乡
			imageIndex = R.mipmap.ydlaoxiang;
			break;
		case 17:
			//同城学生
			imageIndex = R.mipmap.tcxuesheng;
			break;
		case 18:
			//同校老乡
			imageIndex = R.mipmap.txlaoxiang;
			break;	
		case 19:
			//旁校老乡
			imageIndex = R.mipmap.pxlaoxiang;
			break;	

		default:
			imageIndex = -1;
			break;
		}
		return imageIndex;
	}
	
	/**
	 * 随机生成上传到阿里oss的图片名称
	 * @return
	 */
	public static List<String> getImageName(int size){
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// Each name is a fresh random UUID plus ".jpg"; a size of 0 or less returns an empty
			// list.
			UUID uuid = UUID.randomUUID();
			String urlStr = uuid + ".jpg";
			urlList.add(urlStr);
		}	
		return urlList;
	}
	
	/**
	 * 随机生成上传到阿里oss的视频名称
	 * @return
	 */
	public static List<String> getVideoName(){
		List<String> urlList = new ArrayList<String>();
		UUID uuid = UUID.randomUUID();
		// Returns a one-element list so it fits callers that take a list of names.
		String urlStr = uuid + ".mp4";
		urlList.add(urlStr);
		return urlList;
	}
	
	/**
	 * 获取上传到阿里oss的图片的名称
	 * @return
	 */
	public static String getUploadImageName(List<String> list){
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Each name gets a '#' and the fixed storage base address; substring(1) then drops the
			// first '#', e.g. ["a.jpg","b.jpg"] becomes base+"a.jpg#"+base+"b.jpg", and an empty
			// list gives "".
			stringBuffer.append("#").append("http://storage.example/" + list.get(i));
		}
		return stringBuffer.length() > 0 ? stringBuffer.substring(1) : "";
	}
	/**
	 * 获取动态上传到阿里oss的图片的名称---动态
	 * @return
	 */
	public static String getDynamicImageName(List<String> list){
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Same joining as getUploadImageName, but the names are used as given, without the
			// base address.
			stringBuffer.append("#").append(list.get(i));
		}
		return stringBuffer.length() > 0 ? stringBuffer.substring(1) : "";
	}
	
	
	/**
	 * 获取上传到阿里oss的图片的名称
	 * @return
	 */
	public static String getUploadOneImageName(String image){
		// Uses the same base address as getUploadImageName, so single and joined forms point to
		// the same place.
		String imageStr = "http://storage.example/"+image;
		return imageStr;
	}
	
	//MD5算法加密用户密码
	public static String MD5Password(String passwordStr){
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// The text is hashed as its UTF-8 bytes, so the result does not depend on the
			// platform's default charset.
			messageDigest.update(passwordStr.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// MD5 yields 16 bytes, which become 32 hex characters below.
		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so single-digit bytes are padded, e.g. 0x0A gives
			// "a" and is written as "0a".
			if (Integer.toHexString(byteArray[i] & 0xFF).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(byteArray[i] & 0xFF));
			else
				md5StrBuff.append(Integer.toHexString(byteArray[i] & 0xFF));
		}
		return md5StrBuff.toString();
	}
	
	
	/**
	 * 保存用户信息
	 * @param context
	 * @param userBean
	 */
	public void saveUserData(Context context, UserDataBean userBean){
		
		// Only accountType goes to the security file; the rest go to the user file, each save
		// picking its overload from the getter's return type and committing on its own.
		PreferenceUtils.saveSecurity(context, "accountType", 1);
		
		
		PreferenceUtils.save(context, "token", userBean.getToken());
		PreferenceUtils.save(context, "userID", userBean.getUser().get_id());
		PreferenceUtils.save(context, "telphone", userBean.getUser().getTelphone());
		PreferenceUtils.save(context, "nickName", userBean.getUser().getNickname());
		PreferenceUtils.save(context, "headurl", userBean.getUser().getHeadurl());
		PreferenceUtils.save(context, "account", userBean.getUser().getAccount());
		// Stores only the album's size as an int, not its contents.
		PreferenceUtils.save(context, "photoSize", userBean.getUser().getPhotoAlbum().size());
		
		PreferenceUtils.save(context, "BGImage", userBean.getUser().getSpaceBackImg());
		
		PreferenceUtils.save(context, "sex", userBean.getUser().getSex());
		PreferenceUtils.save(context, "age", userBean.getUser().getAge());
		PreferenceUtils.save(context, "profession", userBean.getUser().getProfession());
		PreferenceUtils.save(context, "values", userBean.getUser().getValues());
		PreferenceUtils.save(context, "money", userBean.getUser().getMoney());
		PreferenceUtils.save(context, "charmValue", userBean.getUser().getCharmValue());
		
		// Reads nested objects (VIP info, video and ID card auth); if one is null, a
		// NullPointerException stops the method and the values already committed stay saved.
		PreferenceUtils.save(context, "vipGrade", userBean.getUser().getVipInfo().getVipStatus());	
		PreferenceUtils.save(context, "vipEndDate", userBean.getUser().getVipInfo().getEndDate());
		
		PreferenceUtils.save(context, "provice", userBean.getUser().getProvince());
		PreferenceUtils.save(context, "city", userBean.getUser().getCity());
		
		PreferenceUtils.save(context, "videoStatus", userBean.getUser().getVideoAuth().getStatus());
		PreferenceUtils.save(context, "videoUrl", userBean.getUser().getVideoAuth().getUrl());
		PreferenceUtils.save(context, "idCardStatus", userBean.getUser().getIdCardAuth().getStatus());
		PreferenceUtils.save(context, "idCardImageOne", userBean.getUser().getIdCardAuth().getFrontUrl());
		PreferenceUtils.save(context, "idCardImageTwo", userBean.getUser().getIdCardAuth().getIdCardUrl());
		
	}
}
