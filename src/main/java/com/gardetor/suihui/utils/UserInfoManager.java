/*
 * Rebuilds cached server responses from JSON strings kept in preferences. Each method reads its
 * own key, parses it with a fresh Gson into the matching response class and returns that
 * response's inner res object, or null when parsing yields no object.
 */
package com.gardetor.suihui.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.gardetor.suihui.response.AboutUsResponse;
import com.gardetor.suihui.response.AppInitResponse;
import com.gardetor.suihui.response.LoginResponse;
import com.gardetor.suihui.response.PersonalCenterResponse;

public class UserInfoManager {

    public static LoginResponse.ResBean getLoginInfo(Context context){
        String SP_Data = PrefUtil.getString(context,"SP_USER_LOGIN","");
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed stored JSON, and this method does not catch
        // it.
        LoginResponse bean = gson.fromJson(SP_Data,LoginResponse.class);
        // A null bean means nothing could be parsed, so callers must handle a null return.
        if (bean != null){
            return bean.getRes();
        }else {
            return null;
        }
    }

    public static PersonalCenterResponse.ResBean getPersonalInfo(Context context){
        String SP_Data = PrefUtil.getString(context,"SP_PERSONAL_CENTER","");
        Gson gson = new Gson();
        PersonalCenterResponse bean = gson.fromJson(SP_Data,PersonalCenterResponse.class);
        if (bean != null){
            return bean.getRes();
        }else {
            return null;
        }
    }

    public static AboutUsResponse.ResBean getAboutUs(Context context){
        String SP_Data = PrefUtil.getString(context,"SP_ABOUT_US","");
        Gson gson = new Gson();
        AboutUsResponse bean = gson.fromJson(SP_Data,AboutUsResponse.class);
        if (bean != null){
            return bean.getRes();
        }else {
            return null;
        }
    }

    public static AppInitResponse.ResBean getAppInit(Context context){
        String SP_Data = PrefUtil.getString(context,"SP_APPINIT","");
        Gson gson = new Gson();
        AppInitResponse bean = gson.fromJson(SP_Data,AppInitResponse.class);
        if (bean != null){
            return bean.getRes();
        }else {
            return null;
        }
    }
}
