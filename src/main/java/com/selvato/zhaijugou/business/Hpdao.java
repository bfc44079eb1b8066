/*
 * Keeps the app's login session and a few cached objects in a SharedPreferences file named Global,
 * through one lazily created instance. init must be called with a Context before any other method,
 * because every read and write goes through the stored context. The token and user id are held in
 * memory and reloaded from preferences whenever the cached value is empty. Saved credentials and
 * user info are encrypted with AESUtil using the user id. So saveUserid has to run before save and
 * saveUserInfo, and the same id must be current when they are read back.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.lannedor.common.util.AESUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.response.GetCoopenResult;

import java.util.List;

/**
 * 用户信息本地存储
 */
public class Hpdao {


    private static Hpdao sInstance;

    /**
     * Checks twice, once outside and once inside the class lock, so concurrent first calls still
     * end up sharing one instance.
     */
    public static Hpdao getInstance() {
        if (sInstance == null) {
            synchronized (Hpdao.class) {
                if (sInstance == null) {
                    sInstance = new Hpdao();
                }
            }
        }

        return sInstance;
    }

    /**
     * Set only by init; getGlobalSp and getUserSp dereference it, so calling them before init
     * throws NullPointerException.
     */
    private Context mContext;
    public static String IM_LIST = "imList";
    public static String USER_INFO = "userInfo";

    private Hpdao() {

    }

    public void init(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public SharedPreferences getGlobalSp() {
        return mContext.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getGlobalEditor() {
        return getGlobalSp().edit();
    }

    /**
     * Each user gets a separate file named User followed by the id, e.g. id 42 gives the file
     * User42.
     */
    public SharedPreferences getUserSp(String userid) {
        return mContext.getSharedPreferences("User" + userid, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getUserEditor(String userid) {
        return getUserSp(userid).edit();
    }

    /**
     * Memory copies of the stored values; a null or empty value counts as not loaded, so the
     * getters read preferences again.
     */
    private String mToken;
    private String mUserid;

    void saveToken(String token) {
        mToken = token;
        getGlobalEditor().putString("token", encript(token)).commit();
    }

    public String getToken() {
        // After logout saves an empty token, the stored value is empty too, so this reloads on
        // every call and still returns an empty string.
        if (TextUtils.isEmpty(mToken)) {
            String token = getGlobalSp().getString("token", null);
            mToken = decript(token);
        }

        return mToken;
    }

    void saveUserid(String userid) {
        mUserid = userid;
        getGlobalEditor().putString("uid", userid).commit();
    }

    public String getUserid() {
        if (TextUtils.isEmpty(mUserid)) {
            mUserid = getGlobalSp().getString("uid", null);
        }

        return mUserid;
    }

    /**
     * 保存登录信息，用于自动登录
     */
    void save(String account, String pwd) {
        try {
            // The password key is the account encrypted with the user id, and the entry is stored
            // as account,cipher under a key equal to the user id. Any exception drops the save
            // silently.
            String temp = AESUtil.encrypt(mUserid, account);
            String accountInfo = account + "," + AESUtil.encrypt(temp, pwd);
            // apply writes in the background, unlike the commit used by the other setters.
            getGlobalEditor().putString(getUserid(), accountInfo).apply();
        } catch (Exception ignore) {
        }
    }

    void clearAccountInfo() {
        getGlobalEditor().remove(getUserid()).commit();
    }

    public Pair<String, String> getAccountInfo() {
        Pair<String, String> pair = null;
        String accountInfo = getGlobalSp().getString(getUserid(), "");
        if (!TextUtils.isEmpty(accountInfo)) {
            String[] temp = accountInfo.split(",");
            // Only the first two comma-separated fields are read: the account and the password
            // cipher.
            if (temp.length >= 2) {
                try {
                    // Rebuilds the key the same way save did, so decryption only succeeds while
                    // the same user id is current.
                    String pwd = AESUtil.decrypt(AESUtil.encrypt(getUserid(), temp[0]), temp[1]);
                    pair = Pair.create(temp[0], pwd);
                } catch (Exception e) {
                }
            }
        }

        // Null when nothing is stored, when the value has fewer than two fields, or when
        // decryption throws.
        return pair;
    }

    /**
     * 保存桌面骑手登录标志
     */
    void setLoginType(boolean isCourierLogin) {
        getGlobalEditor().putBoolean("login_type", isCourierLogin).commit();
    }

    /**
     * 桌面骑手是否登录
     */
    public boolean isCourierLogin() {
        // Both the flag and a non-empty token are needed, so the empty token saved at logout ends
        // the courier login even before the flag is removed.
        return getGlobalSp().getBoolean("login_type", false) && !TextUtils.isEmpty(getToken());
    }

    void clearLoginType() {
        getGlobalEditor().remove("login_type").commit();
    }

    private String encript(String src) {
        return src;
    }

    private String decript(String encriptString) {
        return encriptString;
    }

    void saveLocation(Location location) {
        String value = new Gson().toJson(location);
        try {
            if (!TextUtils.isEmpty(value)) {
                // Encrypted with the string location as the key; if encryption throws, the plain
                // JSON is stored instead.
                value = AESUtil.encrypt("location", value);
            }
        } catch (Exception ignore) {
        }
        getGlobalEditor().putString("location", value).commit();
    }

    Location getLocation() {
        String value = getGlobalSp().getString("location", "");
        try {
            if (!TextUtils.isEmpty(value)) {
                // If decryption throws, the stored text is parsed as it is; an empty value gives
                // null.
                value = AESUtil.decrypt("location", value);
            }
        } catch (Exception ingnore) {
        }
        return TextUtils.isEmpty(value) ? null : new Gson().fromJson(value, Location.class);
    }

    void saveUserInfo(String userInfo){
        try {
            if (!TextUtils.isEmpty(userInfo)) {
                // Keyed by the user id, so it must be saved after saveUserid and read back while
                // that id is current.
                userInfo = AESUtil.encrypt(getUserid(), userInfo);
            }
        } catch (Exception ignore) {
        }

        getGlobalEditor().putString(USER_INFO, userInfo).commit();
    }

    public UserInfo getUserInfo(){
        String value = getGlobalSp().getString(USER_INFO, "");
        try {
            // Decryption is tried even on an empty value; an exception leaves the stored text
            // unchanged.
            value = AESUtil.decrypt(getUserid(), value);
        } catch (Exception ingnore) {
        }
        return TextUtils.isEmpty(value) ? null : new Gson().fromJson(value, UserInfo.class);
    }

    void saveIMLst(String imList) {
        getGlobalEditor().putString(IM_LIST, imList).commit();
    }

    public List<UserInfo> getImList() {
        // Gson returns null for the empty default, so this gives null when no list has been saved.
        return new Gson().fromJson(getLocalImList(), new TypeToken<List<UserInfo>>() {
        }.getType());
    }

    String getLocalImList() {
        return getGlobalSp().getString(IM_LIST, "");
    }

    void saveCoopen(GetCoopenResult.CoopenInfo coopenInfo){
        String value = new Gson().toJson(coopenInfo);

        if(!TextUtils.isEmpty(value)){
            getGlobalEditor().putString("coopen", value).commit();
        }
    }

    GetCoopenResult.CoopenInfo getCoopenInfo(){
        String value = getGlobalSp().getString("coopen", "");

        // Returns null when nothing is stored, since Gson maps empty input to null.
        return new Gson().fromJson(value, GetCoopenResult.CoopenInfo.class);
    }

    /**
     * 保存首次安装时间，仅在尚未保存时写入
     * @param time 首次安装时间
     */
    public void saveFirstInstallTime(long time){
        // Writes only while the stored value is zero or less, so the first saved time is kept and
        // later calls do nothing.
        if(getFirstInstallTime() <= 0){
            getGlobalEditor().putLong("installTime", time).commit();
        }
    }

    public long getFirstInstallTime(){

        return getGlobalSp().getLong("installTime", 0);
    }
}
