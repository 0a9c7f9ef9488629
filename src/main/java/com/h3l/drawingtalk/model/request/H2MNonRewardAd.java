package com.h3l.drawingtalk.model.request;

/**
 * House-ad request body, sent as JSON.
 */
public class H2MNonRewardAd {
    public String app_package;
}
