/*
 * Sends analytics events to Umeng's MobclickAgent. Most overloads of event build their parameter
 * map with createParams, which adds one caller-supplied key/value pair to a fixed set of device
 * and app fields, and then pass it to the map-taking event. Numeric content is turned into a
 * string before it reaches that map. The shared fields come from static fields read once when the
 * class is initialized, so App.appContext must already be set by then. The string constants are
 * the event names callers pass as eventKey.
 */
package com.peldelin.juxiao.utils;

import android.os.Build;

import com.orhanobut.logger.Logger;
import com.peldelin.juxiao.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class EventUtils {

  /**
   * The three values are read once when the class is initialized and no code here reassigns them,
   * so a change of system language or time zone while the process runs does not show up in later
   * events.
   */
  private static String language = Utils.getSystemLanguage();
  private static String timeZoneId = TimeZone.getDefault().getID();
  /**
   * App.appContext is read during class initialization, which the first event or createParams call
   * triggers; the application context must be assigned before that call.
   */
  private static String userId = Utils.getDeviceId(App.appContext);


  /**
   * The event name is also used as the extra parameter name; for example, event("splash_show")
   * sends splash_show=defaultLabel alongside the common fields.
   */
  public static void event(String eventKey){
    event(eventKey, createParams(eventKey, "defaultLabel"));
  }

  /**
   * The type becomes the extra parameter name with the fixed value "defaultLabel";
   * event("login_select", "x") sends x=defaultLabel plus the common fields.
   */
  public static void event(String eventKey, String type){
    event(eventKey, createParams(type, "defaultLabel"));
  }

  /**
   * The int is converted to its decimal text before it is stored, so content 7 arrives as the
   * string "7" under the type key.
   */
  public static void event(String eventKey, String type, int content){
    event(eventKey, type, String.valueOf(content));
  }

  public static void event(String eventKey, String type, long content){
    event(eventKey, type, String.valueOf(content));
  }

  /**
   * The type is the parameter name and the content is its value. If the type equals a common field
   * name such as "userId", the content replaces that field, because createParams puts the extra
   * pair last.
   */
  public static void event(String eventKey, String type, String content){
    event(eventKey, createParams(type, content));
  }

  /**
   * Every other overload ends here. The map is forwarded as given, so a caller-built map only
   * carries the common fields if the caller added them, for example by starting from
   * createPublicParams. Any Exception from logging or from the SDK call is caught and printed, so
   * a failing analytics call does not interrupt the caller's flow.
   */
  public static void event(String eventKey, Map<String, String> params){
    try {
      Logger.d((Object) ("EventUtils eventKey " + eventKey + " params " + params));
      MobclickAgent.onEvent(App.appContext, eventKey , params);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * A new HashMap is built on each call, so callers may change the result without affecting other
   * events. The common fields go in first and the caller's pair last, so a key that matches a
   * common field name overwrites it. appVersion is a fixed literal rather than a value read at
   * runtime, so it has to be edited here, and in createPublicParams, when the release changes.
   */
  public static Map<String, String> createParams(String key, String value){
    Map<String, String> map = new HashMap<>();
    map.put("phoneModel", Build.MODEL);
    map.put("appVersion", "1.4.5");
    map.put("language", language);
    map.put("timeZone", timeZoneId);
    map.put("userId", userId);
    map.put(key, value);
    return map;
  }

  /**
   * Puts the same five fields as createParams, without the extra pair; the two methods repeat this
   * code, so a new common field must be added to both.
   */
  public static Map<String, String> createPublicParams(){
    Map<String, String> map = new HashMap<>();
    map.put("phoneModel", Build.MODEL);
    map.put("appVersion", "1.4.5");
    map.put("language", language);
    map.put("timeZone", timeZoneId);
    map.put("userId", userId);
    return map;
  }

  /**
   * push 展示，点击
   */
  public final static String PUSH_CLICK = "push_click";
  /**
   * These constants are event names passed as eventKey. Their string values are what the analytics
   * service records, so changing a value starts a new event series, while renaming the Java field
   * does not.
   */
  public final static String PUSH_SHOW = "push_show";
  /**
   * 闪屏 展示
   */
  public final static String KEY_SPLASH_SHOW = "splash_show";
  /**
   * 登录 展示，选择，成功
   */
  public final static String KEY_LOGIN_SHOW = "login_show";
  /**
   * Each step of the login screen (shown, option selected, success) is a separate event name
   * rather than one event with a step parameter, so each step is counted on its own.
   */
  public final static String KEY_LOGIN_SELECT = "login_select";
  public final static String KEY_LOGIN_SUC = "login_suc";


  /**
   * 打卡提醒 展示，点击
   */
  public final static String NOTIFICATIONBAR_SHOW = "notificationbar_show";
  public final static String NOTIFICATIONBAR_CLICK = "notificationbar_click";

  /**  1导航栏/Tab1事件
   */
  public final static String KEY_TAB1_HABITS_SHOW = "tab1_habits_show";
  public final static String KEY_TAB1_HABITS_CLICK = "tab1_habits_click";
  public final static String KEY_TAB1_TODAY_SHOW = "tab1_today_show";
  public final static String KEY_TAB1_TODAY_RECORD_CLICK = "tab1_today_record_click";
  public final static String KEY_TAB1_TODAY_DELECORD_CLICK = "tab1_today_delecord_click";
  public final static String KEY_TAB1_TODAY_RECORD_SHOW = "tab1_today_record_show";
  public final static String KEY_TAB1_TODAY_RECORD_MOOD = "tab1_today_record_mood";
  public final static String KEY_TAB1_TODAY_RECORD_SHARE_CLICK = "tab1_today_record_share_click";
  public final static String KEY_TAB1_TODAY_RECORD_GL_CLICK = "tab1_today_record_gl_click";

  public final static String KEY_TAB1_TOPIC_SHOW = "tab1_topic_show";
  public final static String KEY_TAB1_TOPIC_CLICK = "tab1_topic_click";
  public final static String KEY_TAB1_MORE_SHOW = "tab1_more_show";
  public final static String KEY_TAB1_MORE_SET_CLICK = "tab1_more_set_click";

  public final static String KEY_TAB1_HABITS_END_SHOW = "tab1_habits_end_show";
  public final static String KEY_TAB1_HABITS_END_CLICK = "tab1_habits_end_click";

  /** 2话题列表事件
   */
  public final static String KEY_TOPIC_LIST_SHOW = "topic_list_show";
  public final static String KEY_TOPIC_LIST_CLICK = "topic_list_click";
  public final static String KEY_TOPIC_LIST_LIKE = "topic_list_like";

  /** 3话题详情事件
   */
  public final static String KEY_TOPIC_INFO_SHOW = "topic_info_show";
  public final static String KEY_TOPIC_INFO_COM_LEV1 = "topic_info_com_lev1";
  public final static String KEY_TOPIC_INFO_COM_LEV2 = "topic_info_com_lev2";

  /** 5graphics分享事件
   */
  public final static String KEY_RECORD_PUB_SHOW = "record_pub_show";
  public final static String KEY_RECORD_PUB_LIKE = "record_pub_like";
  public final static String KEY_RECORD_PUB_STATIS_CLICK = "record_pub_statis_click";
  public final static String KEY_RECORD_PUB_CLICK = "record_pub_click";
  public final static String KEY_RECORD_PUB_SHARE_CLICK = "record_pub_share_click";

  /** 6习惯计划列表
   */
  public final static String KEY_HABITS_RECOMLIST_SHOW = "habits_recomlist_show";
  public final static String KEY_HABITS_RECOMLIST_CLICK = "habits_recomlist_click";
  public final static String KEY_HABITS_RECOMLIST_CUSTOM_CLICK = "habits_recomlist_custom_click";
  public final static String KEY_HABITS_ADD_REC_SHOW = "habits_add_rec_show";
  public final static String KEY_HABITS_ADD_REC_SAVE = "habits_add_rec_save";

  /** 7习惯计划自定义
   */
  public final static String KEY_HABITS_ADD_CUS_SHOW = "habits_add_cus_show";
  public final static String KEY_HABITS_ADD_CUS_SAVE = "habits_add_cus_save";
  public final static String KEY_HABITS_EDIT_SAVE = "habits_edit_save";

  /** 8习惯计划详情
   */
  public final static String KEY_HABITS_INFO_SHOW = "habits_info_show";
  public final static String KEY_HABITS_INFO_MOOD_SHOW = "habits_info_mood_show";
  public final static String KEY_HABITS_INFO_MOOD_ADD_SAVE = "habits_info_mood_add_save";
  public final static String KEY_HABITS_INFO_DEL_CLICK = "habits_info_del_click";
  public final static String KEY_HABITS_INFO_DEL_OK = "habits_info_del_ok";

  /** 9心情记录
   */
  public final static String KEY_RECORD_MOOD_SHOW = "record_mood_show";
  public final static String KEY_RECORD_MOOD_SUB = "record_mood_sub";
  public final static String KEY_RECORD_MOOD_IMG_INPUT = "record_mood_img_input";
  public final static String KEY_RECORD_MOOD_TEXT_INPUT = "record_mood_text_input";

  /** 10推送通知
   */
  public final static String KEY_NOTIFICATION_RECORD_SHOW = "notification_record_show";

  /** 11登录
   */
  public final static String KEY_LOGIN_GG_CLICK = "login_gg_click";
  /**
   * These Google login keys are separate from the generic login keys above; a flow that should be
   * counted under both has to send both events.
   */
  public final static String KEY_LOGIN_GG_OK = "login_gg_ok";

  /** 12Facebook登录
   */
  public final static String KEY_LOGIN_FACE_CLICK = "login_face_click";
  public final static String KEY_LOGIN_FACE_OK = "login_face_ok";

  /** 13Widget
   */
  public final static String KEY_WIDGET_ADD = "widget_add";
  public final static String KEY_WIDGET_REFRESH = "widget_refresh";

  /** 14新手引导
   */
  public final static String KEY_NEW_GUIDE_SUC_SHOW = "newguide_suc_show";
  public final static String KEY_NEW_GUIDE_SUC_CLICK = "newguide_suc_click";
  public final static String KEY_NEW_GUIDE_ADD_SHOW = "newguide_add_show";
  public final static String KEY_NEW_GUIDE_ADD_CLICK = "newguide_add_click";
  public final static String KEY_NEW_GUIDE_RECORD_SHOW = "newguide_record_show";
  public final static String KEY_NEW_GUIDE_RECORD_CLICK = "newguide_record_click";

  /** 15删除记录
   */
  public final static String KEY_TAB1_TODAY_DELECORD_SELECT = "tab1_today_delecord_select";

  /** 16更多-统计日历操作
   */
  public final static String KEY_TAB1_MORE_SET_CALENDAR_OPERA = "tab1_more_set_calendar_opera";

  /** 17更多-push操作
   */
  public final static String KEY_TAB1_MORE_SET_PUSH_OPERA = "tab1_more_set_push_opera";

  /** 18更多-导航栏操作
   */
  public final static String KEY_TAB1_MORE_SET_NOTBAR_OPERA = "tab1_more_set_notbar_opera";

  /** 19更多-手动登录
   */
  public final static String KEY_TAB1_MORE_LOGIN_CLICK = "tab1_more_login_click";

  /** 20更多-切换语言
   */
  public final static String KEY_TAB1_MORE_LANG_CLICK = "tab1_more_lang_click";

  /** 21更多-意见反馈
   */
  public final static String KEY_TAB1_MORE_SET_FEEDB_CLICK = "tab1_more_set_feedb_click";

  /** 22更多-个人中心
   */
  public final static String KEY_TAB1_MORE_ZONE_CLICK = "tab1_more_zone_click";

  /** 23添加桌面提示
   */
  public final static String KEY_GUIDE_WIDGET_SHOW = "guide_widget_show";
  /**
   * Each outcome of the widget prompt (shown, confirmed, dismissed) has its own event name, so
   * comparing the confirm and cancel counts with the show count gives the share of each choice.
   */
  public final static String KEY_GUIDE_WIDGET_OK = "guide_widget_ok";
  public final static String KEY_GUIDE_WIDGET_CANCEL = "guide_widget_cancel";

  /** 24启动提示
   */
  public final static String KEY_GUIDE_STARTUP_SHOW = "guide_startup_show";
  /**
   * The startup prompt follows the same show/ok/cancel pattern as the widget prompt above.
   */
  public final static String KEY_GUIDE_STARTUP_OK = "guide_startup_ok";
  public final static String KEY_GUIDE_STARTUP_CANCEL = "guide_startup_cancel";

  /** 25新手引导-1
   */
  public final static String KEY_GUIDE_1GO_SHOW = "guide_1go_show";
  public final static String KEY_GUIDE_1GO_BACK = "guide_1go_back";

  /** 26新手引导-2主题列表
   */
  public final static String KEY_GUIDE_2SUBGECT_SHOW = "guide_2subgect_show";
  public final static String KEY_GUIDE_2SUBGECT_SKIP = "guide_2subgect_skip";
  /**
   * Strings such as "subgect" must stay exactly as written, because the recorded event name is the
   * string, and a corrected spelling would be counted as a different event.
   */
  public final static String KEY_GUIDE_2SUBGECT_SELECT = "guide_2subgect_select";

  /** 27新手引导-3选择
   */
  public final static String KEY_GUIDE_3SELECT_SHOW = "guide_3select_show";
  /**
   * The guide keys are numbered by step, so ordering events by these names follows the order of
   * the guide screens.
   */
  public final static String KEY_GUIDE_3SELECT_SUB = "guide_3select_sub";

  /** 28新手引导-4
   */
  public final static String KEY_GUIDE_4START_SHOW = "guide_4start_show";

  /** 29新手引导-5
   */
  public final static String KEY_GUIDE_5NEXT_SHOW = "guide_5next_show";

  /** 30新手引导-6
   */
  public final static String KEY_GUIDE_6OK_SHOW = "guide_6ok_show";

  /** 31新手引导-7
   */
  public final static String KEY_GUIDE_7OK_SHOW = "guide_7ok_show";

}
