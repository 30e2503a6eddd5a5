/*
 * Stores a set of string and int fields in a private SharedPreferences file, with one static
 * getter and one static setter per key. Every call reopens the file through the
 * ZLAndroidApplication instance. Setters commit at once and return whether the write succeeded.
 * Getters return "" or 0 when a key is absent. getV8Info gathers most of the fields into one
 * V8_Info, and clearMyWbInfo wipes them all.
 */
package com.quatetix.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetix.info.V8_Info;

public class MyWbInfo {

	/**
	 * Fallback text that getV8Sign returns when no sign is stored, including after clearMyWbInfo.
	 */
	public static final String Default_V8Sign = "您还没有编辑您的签名";
	
	/**
	 * These values are the key names inside the stored file, so renaming one leaves data written
	 * under the old name unreachable; some differ from their constant names, e.g. V8IsFirstLogin
	 * is saved under flagFirstLogin.
	 */
	private static final String V8ATTENCOUNT = "v8AttentCount";
	private static final String V8DESC = "v8Desc";
	private static final String V8FANSCOUNT = "v8FansCount";
	private static final String V8FRIENDCOUNT = "v8FriendCount";
	private static final String V8GOODSCOUNT = "V8GoodsCount";
	private static final String V8ICO = "v8Ico";
	private static final String V8ID = "v8Id";
	private static final String V8NAME = "v8Name";
	private static final String V8NICKNAME = "v8NickName";
	private static final String V8SCOPE = "v8Scope";
	private static final String V8SEX = "v8Sex";
	private static final String V8SIGN = "v8Sign";
	private static final String V8TYPEICON = "v8TypeIcon";
	private static final String V8TYPEID = "v8TypeId";
	private static final String V8USERID = "v8UserId";
	private static final String V8USERTYPE = "v8UserType";
	private static final String V8TrueName = "V8TrueName";
	private static final String otherplatformAccount = "otherplatformAccount";
	private static final String HasImproved = "HasImproved";
	private static final String V8IsFirstLogin = "flagFirstLogin";
	private static final String UserRole = "UserRole";
	
	/**
	 * Every accessor reassigns these before use, so they hold only the most recently fetched
	 * handle and carry nothing from one call to the next.
	 */
	private static SharedPreferences myWb;
	private static SharedPreferences.Editor myWbEdit ;

	/**
	 * Removes every key in one commit, so afterwards the string getters return "", the count
	 * getters 0, getV8Sign the default sign, and getV8Info an empty V8_Info.
	 */
	public static void clearMyWbInfo(){
		myWbEdit = getEditor();
		myWbEdit.clear();
		myWbEdit.commit();
	}
	/**
	 * Returns a fresh editor each time; its changes take effect only once the caller commits it.
	 */
	private static SharedPreferences.Editor getEditor(){
		return getmyWb().edit();
	}
	
	public static String getHasImproved(){
		myWb = getmyWb();
		return myWb.getString(HasImproved, "");
	}
	
	public static String getOtherplatformAccount(){
		myWb = getmyWb();
		return myWb.getString(otherplatformAccount, "");
	}
	public static String getUserRole(){
		myWb = getmyWb();
		return myWb.getString(UserRole, "");
	}
	
	/**
	 * The counts are written with putInt, so reading these keys as strings from the same file
	 * would throw ClassCastException.
	 */
	public static int getV8AttentCount(){
		myWb = getmyWb();
		return myWb.getInt(V8ATTENCOUNT, 0);
	}
	
	public static String getV8Desc(){
		myWb = getmyWb();
		return myWb.getString(V8DESC, "");
	}
	
	public static int getV8FansCount(){
		myWb = getmyWb();
		return myWb.getInt(V8FANSCOUNT, 0);
	}

	public static int getV8FriendCount(){
		myWb = getmyWb();
		return myWb.getInt(V8FRIENDCOUNT, 0);
	}
	
	public static int getV8GoodsCount(){
		myWb = getmyWb();
		return myWb.getInt(V8GOODSCOUNT, 0);
	}
	
	public static String getV8Ico(){
		myWb = getmyWb();
		return myWb.getString(V8ICO, "");
	}
	
	public static String getV8Id(){
		myWb = getmyWb();
		return myWb.getString(V8ID, "");
	}
	
	/**
	 * Fills a V8_Info only when a non-empty id is stored; otherwise it returns the object just as
	 * constructed. The fans count, true name, role, other-platform account, improved flag and
	 * first-login flag are not copied in.
	 */
	public static V8_Info getV8Info(){
		V8_Info info = new V8_Info();
		String ID = getV8Id();
		if(ID==null||ID.equals("")){
			return info;
		}
		info.setV8Id(ID);
		info.setV8TypeId(getV8TypeId());
		info.setV8UserId(getV8UserId());
		info.setV8UserType(getV8UserType());
		info.setV8Name(getV8Name());
		info.setV8Sign(getV8Sign());
		info.setV8Desc(getV8Desc());
		info.setV8Ico(getV8Ico());
		info.setV8Scope(getV8Scope());
		info.setV8NickName(getV8NickName());
		info.setV8TypeIcon(getV8TypeIcon());
		info.setSex(getV8Sex());
		// Int counts become strings by concatenation, so a stored 12 becomes "12" and a missing
		// count becomes "0".
		info.setV8AttentCount(getV8AttentCount()+"");
		info.setV8GoodsCount(getV8GoodsCount()+"");
		info.setV8FriendCount(getV8FriendCount()+"");
		return info;
	}
	
	public static String getV8IsFirstLogin(){
		myWb = getmyWb();
		return myWb.getString(V8IsFirstLogin, "");
	}
	
	public static String getV8Name(){
		myWb = getmyWb();
		return myWb.getString(V8NAME, "");
	}
	
	public static String getV8NickName(){
		myWb = getmyWb();
		return myWb.getString(V8NICKNAME, "");
	}
	
	public static String getV8Scope(){
		myWb = getmyWb();
		return myWb.getString(V8SCOPE, "");
	}
	
	public static String getV8Sex(){
		myWb = getmyWb();
		return myWb.getString(V8SEX, "");
	}
	
	public static String getV8Sign(){
		myWb = getmyWb();
		return myWb.getString(V8SIGN, Default_V8Sign);
	}
	
	public static String getV8TrueName(){
		myWb = getmyWb();
		return myWb.getString(V8TrueName, "");
	}
	
	public static String getV8TypeIcon(){
		myWb = getmyWb();
		return myWb.getString(V8TYPEICON, "");
	}
	
	public static String getV8TypeId(){
		myWb = getmyWb();
		return myWb.getString(V8TYPEID, "");
	}
	
	public static String getV8UserId(){
		myWb = getmyWb();
		return myWb.getString(V8USERID, "");
	}
	
	public static String getV8UserType(){
		myWb = getmyWb();
		return myWb.getString(V8USERTYPE, "");
	}
	
	/**
	 * Every getter and setter goes through here and opens "mywbInfo" in private mode on the
	 * ZLAndroidApplication instance, so that instance must exist before any accessor runs.
	 */
	private static SharedPreferences getmyWb(){
		return MyApplication.getInstance().getSharedPreferences("mywbInfo", Context.MODE_PRIVATE);
	}
	
	/**
	 * Each setter writes one key and commits synchronously, returning false if the write failed;
	 * passing null to a string setter removes the key, so its getter falls back to the default.
	 */
	public static boolean setHasImproved(String HasImproveds){
		myWbEdit = getEditor();
		myWbEdit.putString(HasImproved, HasImproveds);
		return myWbEdit.commit();
	}
	public static boolean setOtherplatformAccount(String otherAccount){
		myWbEdit = getEditor();
		myWbEdit.putString(otherplatformAccount, otherAccount);
		return myWbEdit.commit();
	}
	public static boolean setUserRole(String role){
		myWbEdit = getEditor();
		myWbEdit.putString(UserRole, role);
		return myWbEdit.commit();
	}
	/**
	 * Of the int setters, only this one, setV8GoodsCount and setV8FriendCount feed getV8Info; the
	 * value from setV8FansCount is read back only by getV8FansCount.
	 */
	public static boolean setV8AttentCount(int V8AttentCounts){
		myWbEdit = getEditor();
		myWbEdit.putInt(V8ATTENCOUNT, V8AttentCounts);
		return myWbEdit.commit();
	}
	
	public static boolean setV8Desc(String V8Descs){
		myWbEdit = getEditor();
		myWbEdit.putString(V8DESC, V8Descs);
		return myWbEdit.commit();
	}
	
	public static boolean setV8FansCount(int V8FansCounts){
		myWbEdit = getEditor();
		myWbEdit.putInt(V8FANSCOUNT, V8FansCounts);
		return myWbEdit.commit();
	}

	public static boolean setV8FriendCount(int V8FriendCounts){
		myWbEdit = getEditor();
		myWbEdit.putInt(V8FRIENDCOUNT, V8FriendCounts);
		return myWbEdit.commit();
	}
	
	public static boolean setV8GoodsCount(int V8GoodsCounts){
		myWbEdit = getEditor();
		myWbEdit.putInt(V8GOODSCOUNT, V8GoodsCounts);
		return myWbEdit.commit();
	}

	public static boolean setV8Ico(String V8Icos){
		myWbEdit = getEditor();
		myWbEdit.putString(V8ICO, V8Icos);
		return myWbEdit.commit();
	}
	
	public static boolean setV8Id(String Id){
		myWbEdit = getEditor();
		myWbEdit.putString(V8ID, Id);
		return myWbEdit.commit();
	}
	
	/**
	 * The first-login marker is kept as a string under the flagFirstLogin key and reads back as ""
	 * until it is set.
	 */
	public static boolean setV8IsFirstLogin(String IsFirstlogin){
		myWbEdit = getEditor();
		myWbEdit.putString(V8IsFirstLogin, IsFirstlogin);
		return myWbEdit.commit();
	}
	
	public static boolean setV8Name(String V8Names){
		myWbEdit = getEditor();
		myWbEdit.putString(V8NAME, V8Names);
		return myWbEdit.commit();
	}
	
	public static boolean setV8NickName(String V8NickNames){
		myWbEdit = getEditor();
		myWbEdit.putString(V8NICKNAME, V8NickNames);
		return myWbEdit.commit();
	}
	
	public static boolean setV8Scope(String V8Scopes){
		myWbEdit = getEditor();
		myWbEdit.putString(V8SCOPE, V8Scopes);
		return myWbEdit.commit();
	}
	
	public static boolean setV8Sex(String V8Sexs){
		myWbEdit = getEditor();
		myWbEdit.putString(V8SEX, V8Sexs);
		return myWbEdit.commit();
	}
	
	/**
	 * Storing an empty string keeps the key, so getV8Sign then returns "" rather than the default
	 * sign.
	 */
	public static boolean setV8Sign(String V8Signs){
		myWbEdit = getEditor();
		myWbEdit.putString(V8SIGN, V8Signs);
		return myWbEdit.commit();
	}
	public static boolean setV8TrueName(String V8TrueNames){
		myWbEdit = getEditor();
		myWbEdit.putString(V8TrueName, V8TrueNames);
		return myWbEdit.commit();
	}
	
	public static boolean setV8TypeIcon(String V8TypeIcons){
		myWbEdit = getEditor();
		myWbEdit.putString(V8TYPEICON, V8TypeIcons);
		return myWbEdit.commit();
	}
	
	public static boolean setV8TypeId(String V8TypeIds){
		myWbEdit = getEditor();
		myWbEdit.putString(V8TYPEID, V8TypeIds);
		return myWbEdit.commit();
	}
	
	public static boolean setV8UserId(String V8UserIds){
		myWbEdit = getEditor();
		myWbEdit.putString(V8USERID, V8UserIds);
		return myWbEdit.commit();
	}
	
	public static boolean setV8UserType(String V8UserTypes){
		myWbEdit = getEditor();
		myWbEdit.putString(V8USERTYPE, V8UserTypes);
		return myWbEdit.commit();
	}
	
}
