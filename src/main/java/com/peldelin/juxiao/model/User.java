/*
 * User profile from JSON with account type and gender strings; initGender turns the stored gender
 * into a display label using strings from App.appContext.
 */
package com.peldelin.juxiao.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;

public class User extends BaseEntity {

    /**
     * Values expected in type.
     */
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_GOOGLE = "google";

    /**
     * Gender values that initGender turns into localized labels.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    public long id;
    /**
     * 用户名称
     */
    public String username;

    /**
     * token
     */
    @SerializedName("access_token")
    public String accessToken;

    /**
     * openid
     */
    public String openid;


    /**
     * 用户头像
     */
    public String cover;

    /**
     * 邮箱
     */
    public String email;


    /**
     * 用户年龄
     */
    public int age;


    /**
     * 用户性别
     */
    public String gender;

    /**
     * 用户类型
     * facebook google
     */
    public String type;

    //自定义属性
    //性别显示名称
    public String genderContentStr;

    /**
     * 初始化性别值
     */
    public void initGender() {
        // TextUtils.equals treats two nulls as equal, so a null gender fails both checks and
        // leaves genderContentStr null.
        if (TextUtils.equals(gender, User.GENDER_MALE)) {
            this.genderContentStr = App.appContext.getString(R.string.male);
        } else if (TextUtils.equals(gender, User.GENDER_FEMALE)) {
            this.genderContentStr = App.appContext.getString(R.string.female);
        } else {
            // Any other gender string is shown as it is.
            this.genderContentStr = gender;
        }
    }

}
