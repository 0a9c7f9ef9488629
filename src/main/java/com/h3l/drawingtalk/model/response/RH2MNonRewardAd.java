/*
 * Holds the house-ad server's JSON reply as Gson fills it in through RetrofitManager: a Result
 * with the status code and message, and a Param with the ad's type, texts, image and icon
 * addresses and the address to open. Fields are package-private and set by reflection, and callers
 * read them only through the getters.
 */
package com.h3l.drawingtalk.model.response;

/**
 * House-ad reply: result.code 0 means success, and param holds the ad.
 */
public class RH2MNonRewardAd {
    /**
     * Gson leaves a part null when the reply has no matching key, so a caller checks a part before
     * reading it.
     */
    Result result;
    Param param;

    public Result getResult() {
        return result;
    }

    public Param getParam() {
        return param;
    }

    public static class Result {
        public int code;
        public String msg;
    }

    /**
     * The field names are the JSON keys, since the default Gson built by
     * GsonConverterFactory.create() maps keys to fields by their exact names.
     */
    public static class Param {
        int ad_type;
        String house_name;
        String house_desc;
        String house_social;
        String house_action;
        String img_type;
        String img_url;
        String icon_url;
        String move_url;

        public int getAd_type() {
            return ad_type;
        }

        public String getHouse_name() {
            return house_name;
        }

        public String getHouse_desc() {
            return house_desc;
        }

        public String getHouse_social() {
            return house_social;
        }

        public String getHouse_action() {
            return house_action;
        }

        public String getImg_type() {
            return img_type;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getMove_url() {
            return move_url;
        }
    }
}
