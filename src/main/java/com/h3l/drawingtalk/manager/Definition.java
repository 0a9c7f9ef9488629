/*
 * Gathers the app's shared constants: activity request codes, result codes, mode and type values,
 * SharedPreferences keys, the database location, table and column names that DBManager builds its
 * queries from, storage folder names and service endpoints. Most are static final compile-time
 * constants, but the screen size, database path, name and table, and the folder names are plain
 * statics that any code can reassign at run time. Table and column names must match the schema
 * inside the bundled asset database, because DBManager never creates or alters tables.
 */
package com.h3l.drawingtalk.manager;

import android.content.Intent;

/**
 * 기초상수를 정의
 *
 */
public class Definition {
    // 디버그 모드 설정
    public static boolean DEBUG_MODE = false;


    // 화면 너비, 높이
    public static int screenWidth = 720;
    /**
     * Not final, so 720 by 1280 is only the starting value until other code assigns the real size.
     */
    public static int screenHeight = 1280;

    /** Intent Flag */
    public static final int INTENT_FLAG = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /**
     * Response Code 정의
     */
    // 성공
    public static final int ERR_SUCCESS = 0;
    // 누락된 파라미터가 있음
    public static final int ERR_MISSING_PARAMETER = 1000;
    // 잘못된 파라미터가 있음
    public static final int ERR_INVALID_PARAMETER = 1001;
    // 작업실패
    public static final int ERR_FAILED = 9900;

    /**
     * 결과처리용 requestCode 정의
     */
    // LOGIN result
    public static final int REQ_LOGIN_ACTIVITY = 1000;
    /**
     * Request codes share a number space with the error codes above, for instance 1000 appears in
     * both, so a bare value does not tell which set it came from.
     */
    public static final int REQ_REGISTER_ACTIVITY = 1003;
    public static final int REQ_SELECT_PROFILE_ACTIVITY = 1004;
    public static final int REQ_SIGNOUT_ACTIVITY = 1005;
    public static final int REQ_RE_SIGNOUT_ACTIVITY = 1006;
    // Post result
    public static final int REQ_POST_ACTIVITY = 1010;
    /**
     * The post-related codes run from 1010 to 1015 without gaps; a new code must not reuse one
     * that the same activity already checks.
     */
    public static final int REQ_BACKGROUND_ACTIVITY = 1011;
    public static final int REQ_SKETCH_ACTIVITY = 1012;
    public static final int REQ_TAKE_CAMERA = 1013;
    public static final int REQ_IMAGE_PICKER = 1014;
    public static final int REQ_CHANGE_NICKNAME_ACTIVITY = 1015;
    // Setting result
    public static final int REQ_SETTING_ACTIVITY = 1016;
    public static final int REQ_SETTING_LOCK_ACTIVITY = 1017;
    public static final int REQ_SETTING_THEME_ACTIVITY = 1018;
    // Editor dialogue
    public static final int REQ_EDITOR_TEXT = 1020;
    public static final int REQ_EDITOR_GIF = 1021;
    public static final int REQ_EDITOR_LINK = 1022;
    public static final int REQ_EDITOR_TAG = 1023;

    // Popup result
    public static final int REQ_POPUP_SELECTION = 1050;
    /**
     * The popup codes are not all in order: 1061 to 1063 and 1070 follow 1056, and 1999 and 1998
     * sit apart from the rest.
     */
    public static final int REQ_POPUP_NOTICE = 1051;
    public static final int REQ_POPUP_FRIEND2 = 1052;
    public static final int REQ_POPUP_LIST = 1053;
    public static final int REQ_POPUP_REVIEW = 1054;
    public static final int REQ_POPUP_SAVE = 1055;
    public static final int REQ_POPUP_HOUSEAD = 1056;
    public static final int REQ_POPUP_MENU = 1061;
    public static final int REQ_POPUP_CHARGE_STAR = 1062;
    public static final int REQ_POPUP_DELETE = 1063;
    public static final int REQ_SIDE_MENU = 1070;
    public static final int REQ_POPUP_FRIEND1 = 1999;
    public static final int REQ_POPUP_GUIDE = 1998;

    // Shop purchase result
    public static final int REQ_SHOP_PURCHASE_CASH = 3010;
    /**
     * The shop codes step by ten from 3010 to 3040, and the emulator code 2060 below lies outside
     * every other range here.
     */
    public static final int REQ_SHOP_PURCHASE_PRODUCT = 3020;
    public static final int REQ_SHOP_PURCHASE_BONUS = 3030;
    public static final int REQ_SHOP_PURCHASE_RECASH = 3040;
    // Emulator Usage result
    public static final int REQ_EMULATOR_USAGE = 2060;



    /**
     * 각 화면의 기능구분
     */
    // 화면 구분
    public static final int MODE_MODIFY = 1;

    /**
     * 애니메이션 구분
     */
    public static final int ANI_FLAG_NOANIM = 0;
    /**
     * The three animation values run 0 to 2 with no gaps.
     */
    public static final int ANI_FLAG_FADEIN = 1;
    public static final int ANI_FLAG_SIDE_ENTER = 2;

    // 테마 종류
    public static final int THEME_BULL = 0;
    /**
     * The seven theme values are consecutive from 0 to 6, one per theme.
     */
    public static final int THEME_HUSKY = 1;
    public static final int THEME_MAL = 2;
    public static final int THEME_MINI = 3;
    public static final int THEME_PUPPY = 4;
    public static final int THEME_SHITZU = 5;
    public static final int THEME_YO = 6;


    // 배경이미지 및 배경색 구분
    public static final int BACKGROUND_IMAGE_TYPE = 0;
    /**
     * Two values pick between a background image and a background color.
     */
    public static final int BACKGROUND_BACKGROUND_TYPE = 1;

    // 카테고리 메뉴 종류
    public static final int MENU_TYPE_ALL = 0;
    /**
     * Category values run 0 to 4, and 0 selects all categories.
     */
    public static final int MENU_TYPE_MEMO = 1;
    public static final int MENU_TYPE_TODO = 2;
    public static final int MENU_TYPE_PHOTO = 3;
    public static final int MENU_TYPE_HAND = 4;

    // 메인화면 카테고리 메뉴 종류
    public static final int MENU_COLOR_YELLOW = 0;
    /**
     * Main-screen colour menu values run 0 to 3.
     */
    public static final int MENU_COLOR_BLUE = 1;
    public static final int MENU_COLOR_GREEN = 2;
    public static final int MENU_COLOR_LILAC = 3;

    // 사진포스트 메뉴 종류
    public static final int MENU_ALBUM = 0;
    /**
     * Photo-post menu values run 0 to 3 for album, camera, background and sketch.
     */
    public static final int MENU_CAMERA = 1;
    public static final int MENU_BACKGROUND = 2;
    public static final int MENU_SKETCH = 3;

    // 포스트 이미지 데이터 세팅
    public static final int POST_RESIZE = 1024;
    public static final int POST_QUALITY = 80;



    // SharedPreference Key 정의


    // SharedPreference 계정 데이터
    public static final String ACCESS_KEY = "access_key";     // [ 문자열 디바이스 키 ]
    /**
     * Every preference key is read and written through DataManager in one preferences file named
     * after the app label, so each key string must be unique across this class, and each key must
     * always be stored with one type, because SharedPreferences throws ClassCastException when a
     * key is read with a different type.
     */
    public static final String PASSWORD = "password";
    public static final String KAKAO_ID = "kakao_id";         // [ 문자열 카카오 아이디 ]
    public static final String STAR_DAILY = "star_daily";     // [ 문자열 recode날짜 ]
    public static final String STAR_POST = "star_post";       // [ 문자열 recode날짜 ]

    // SharedPreference 업데이트 관련 데이터
    public static final String UPDATE_VERSION = "update_version";   // [ 문자열 버전 확인하여 업데이트 여부 확인 ]
    /**
     * The update keys are grouped with UPDATE_VERSION above.
     */
    public static final String UPDATE_MESSAGE = "update_message";   // [ 문자열 업데이트 팝업메시지 ]
    public static final String UPDATE_URL = "update_url";

    // SharedPreference 공지사항 관련 데이터
    public static final String NOTICE_LATEST = "notice_latest";     // [ 문자열 최신 공지사항 ]
    public static final String NOTICE_ALARM_FLAG = "notice_alarm_flag";   // [ 문자열 공지사항 알람 체크 ]

    public static final String REVIEW_FLAG = "review_flag";
    public static final String REVIEW_COUNT = "review_count";

    // SharedPreference setting 상태 필요 데이터
    public static final String THEME = "theme";
    /**
     * COLOR_HISTORY is a key of its own, separate from the eight numbered slots 0 to 7 that
     * follow.
     */
    public static final String COLOR_HISTORY = "color_history";
    public static final String COLOR_HISTORY_0 = "color_history_0";
    public static final String COLOR_HISTORY_1 = "color_history_1";
    public static final String COLOR_HISTORY_2 = "color_history_2";
    public static final String COLOR_HISTORY_3 = "color_history_3";
    public static final String COLOR_HISTORY_4 = "color_history_4";
    public static final String COLOR_HISTORY_5 = "color_history_5";
    public static final String COLOR_HISTORY_6 = "color_history_6";
    public static final String COLOR_HISTORY_7 = "color_history_7";

    public static final String COLOR_MORE = "color_more";

    /**
     * These two keys hold data used for Firebase Cloud Messaging.
     */
    public static final String FCM_REGISTRATION = "fcm_registration";                // [ 문자열 Firebase Cloud Message를 위한 Registration ]
    public static final String FCM_VALUE = "fcm_value";                // [ 문자열 Firebase Cloud Message를 위한 Value 데이터 ]

    public static final String ORDER_VALUE = "order_value";

    // SharedPreference recommend code
    public static final String RECOMMEND_CODE = "recommend_code";

    // SharedPrieferences star
    public static final String HANDWRITING_NUM = "handwriting_num";
    public static final String PHOTO_NUM = "photo_num";

    /**
     * The version DBManager's helper opens the database with.
     */
    public static final int DB_VERSION = 1;

    // DB 설정
    public static String DB_PATH = "data/data/com.h3l.drawingtalk/databases";
    /**
     * DBManager joins DB_PATH and DB_NAME with "/" for the existence check, the copy target and
     * the open, and also looks for DB_NAME under the "database/" asset folder, so renaming the
     * file means renaming the asset too.
     */
    public static String DB_NAME = "drawingtalk.sqlite";
    /**
     * Every query, insert, update and delete in DBManager targets this table.
     */
    public static String DB_POST_DATA = "post_data";
    public static int DATABASE_VERSION = 1;

    // DB 컬럼 키
    public static final String KEY_POST_ID = "post_id";
    /**
     * fetchPostList compares favorite against "1", and savePost and editPost store favorite and
     * photo_type as integers.
     */
    public static final String KEY_CREATE_DATE = "create_date";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_PATH_DRAWING = "drawing_data";
    public static final String KEY_PATH_PHOTO = "photo_data";
    public static final String KEY_PATH_PHOTO_TYPE = "photo_type";
    public static final String KEY_PATH_THUMB = "thumb_data";

    // 개별 설정
    public static final String TUTORIAL_INTRO = "tutorial_intro";
    /**
     * These preference keys share the single preferences file with the keys above.
     */
    public static final String FRIEND_INVITE1 = "friend_invite1";
    public static final String FRIEND_INVITE2 = "friend_invite2";
    public static final String SETTING_LOCK = "setting_lock";
    public static final String SHORTCUT_ICON = "shortcut_icon";
    public static final String LOCKSCREEN = "lockscreen";

    // Default Path
    public static String FOLDER_DRAWINGTALK = "Drawingtalk";
    /**
     * The root folder name has no trailing slash while the sub-folder names end with "/", so a
     * separator is needed after the root but not between a sub-folder and a file name.
     */
    public static String FOLDER_DRAWING = "drawing/";
    public static String FOLDER_PHOTO = "photo/";
    public static String FOLDER_THUMBNAIL = "thumbnail/";
    public static String FOLDER_GALLERY = "drawingtalk_gallery/";

    // Noto
    public static final String FONT_NOTO = "fonts/NotoSans-Normal.otf";
    public static final String FONT_NOTO_BOLD = "fonts/NotoSans-Bold.otf";

    // URL
    public static final String COMMON_URL = "http://service.example/";
    /**
     * The two base addresses differ only in scheme, and both end with "/" so that endpoint paths
     * can be appended directly.
     */
    public static final String SSL_URL = "https://service.example/";

    // Notification
    public static final String NOTIFICATION_CHANNEL = "notification_channel";
    /**
     * A fixed ID means that posting again with the same ID replaces the shown notification instead
     * of adding another one.
     */
    public static final int NOTIFICATION_ID = 32332;
}
