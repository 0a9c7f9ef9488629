/*
 * Shows an exit popup whose ad area is filled either by a house ad fetched through Retrofit or by
 * an Audience Network native ad, and accepts an answer only once one is displayed. onCreate sends
 * a request with the app package, and getNonRewardAdNext chooses the path from the response and a
 * per-house-ad view count kept in preferences. When the native ad fails, showFacebookAd falls back
 * to showHouseAd. Shared fields carry state between these steps: nonRewardAd holds the response,
 * houseAdName keys the count, move_url holds the target and isLoaded gates the answer buttons.
 */
package com.h3l.drawingtalk.view.popup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.RecycleUtils;
import com.h3l.drawingtalk.model.request.H2MNonRewardAd;
import com.h3l.drawingtalk.model.response.RH2MNonRewardAd;
import com.h3l.drawingtalk.network.RManager.RetrofitManager;
import com.h3l.drawingtalk.view.activity.BaseActivity;
import com.h3l.drawingtalk.view.custom.DynamicImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupExitAd extends BaseActivity {
    /**
     * This flag is set before super.onDestroy, so a later showHouseAd call returns without
     * touching the views of a destroyed activity.
     */
    boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_exitad);
        initView();
        setBtnClickListener();

        H2MNonRewardAd nonRewardAd = new H2MNonRewardAd();
        nonRewardAd.app_package = getString(R.string.app_package);
        getH2MNonRewardAd(nonRewardAd);
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        // Cancels the house-ad request if it is still pending. The media view is emptied and
        // released before the native ad itself is destroyed.
        if (rH2MNonRewardAdCall != null) {
            rH2MNonRewardAdCall.cancel();
        }

        if (nativeAd != null) {
            if (facebookMediaView != null) {
                facebookMediaView.removeAllViews();
                facebookMediaView.destroyDrawingCache();
                facebookMediaView = null;
            }
            nativeAd.destroy();
            nativeAd = null;
        }
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    TextView textPopupTitle;
    TextView textAdTitle;
    TextView textAdSocial;
    TextView textAdDescription;
    ImageView imgAdIcon;
    DynamicImageView imgAdContent;
    Button btnPopupFirst;
    Button btnPopupSecond;
    Button btnMoveToMarket;
    RelativeLayout layoutAdClicker;
    RelativeLayout layoutFacebookMedia;
    MediaView facebookMediaView;

    private void initView() {
        textPopupTitle = findViewById(R.id.textPopupTitle);
        textAdTitle = findViewById(R.id.textAdTitle);
        textAdSocial = findViewById(R.id.textAdSocial);
        textAdDescription = findViewById(R.id.textAdDescription);
        imgAdIcon = findViewById(R.id.imgAdIcon);
        imgAdContent = findViewById(R.id.imgAdContent);
        btnPopupFirst = findViewById(R.id.btnPopupFirst);
        btnPopupSecond = findViewById(R.id.btnPopupSecond);
        btnMoveToMarket = findViewById(R.id.btnMoveToMarket);
        layoutFacebookMedia = findViewById(R.id.layoutFacebookMedia);
        layoutAdClicker = findViewById(R.id.layoutAdClicker);

        MApp.getMAppContext().setNotoBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNotoFontToView(btnPopupFirst, btnPopupSecond, textAdTitle, textAdSocial, textAdDescription,btnMoveToMarket);
    }

    private void setBtnClickListener() {
        btnPopupFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both answer buttons ignore taps until isLoaded is set by onAdLoaded or
                // showHouseAd, so no answer is possible before an ad is displayed. The first
                // button cancels, and the second returns RESULT_OK.
                if (isLoaded == false) return;

                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnPopupSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoaded == false) return;

                setResult(RESULT_OK);
                finish();
            }
        });

        btnMoveToMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // move_url is set only by showHouseAd on its locale-matched branch, so with a
                // native ad or a hidden house ad this listener does nothing.
                if (move_url != null) {
                    if (houseAdName != null) {
                        // Storing 6 as this house ad's view count puts it above the limit of 3
                        // checked in getNonRewardAdNext, so later openings take the native-ad path
                        // instead.
                        MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, 6);
                    }

                    if (move_url.toLowerCase().startsWith("http") == false &&
                            move_url.toLowerCase().startsWith("market") == false) {
                        move_url = "http://" + move_url;
                    }
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.setData(Uri.parse(move_url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the market scheme, that prefix is rewritten to the
                        // store's web address and the view is tried once more. If that also fails,
                        // the error is swallowed and the popup still closes with RESULT_OK.
                        if (move_url.toLowerCase().startsWith("market") == true) {
                            move_url = move_url.replace("market://", "https://play.google.com/store/apps/");
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.setData(Uri.parse(move_url));
                                startActivity(i);
                            } catch (ActivityNotFoundException ex) {

                            }
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Uses the same click handling as the market button, attached to the ad area that
        // showFacebookAd also registers as the native ad's clickable view.
        layoutAdClicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (move_url != null) {
                    if (houseAdName != null) {
                        MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, 6);
                    }

                    if (move_url.toLowerCase().startsWith("http") == false &&
                            move_url.toLowerCase().startsWith("market") == false) {
                        move_url = "http://" + move_url;
                    }
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.setData(Uri.parse(move_url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        if (move_url.toLowerCase().startsWith("market") == true) {
                            move_url = move_url.replace("market://", "https://play.google.com/store/apps/");
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.setData(Uri.parse(move_url));
                                startActivity(i);
                            } catch (ActivityNotFoundException ex) {

                            }
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back presses return false without reaching super.onKeyDown, so the default back
                // handling that starts there is skipped and the popup stays open. Other keys pass
                // through.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    AdChoicesView adChoicesView;
    NativeAd nativeAd;

    public void showFacebookAd() {
        String facebookKey = getString(R.string.facebook_placement_native);

        // Any earlier native ad is destroyed first. onAdLoaded compares its callback's ad with
        // this field, so a load result for a replaced instance is ignored.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        nativeAd = new NativeAd(this, facebookKey);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a native-ad failure, the house ad from the saved response is shown if it has
                // a name; otherwise the popup closes with RESULT_OK. This works because
                // showFacebookAd is called only from getNonRewardAdNext, after nonRewardAd has
                // been assigned.
                houseAdName = nonRewardAd.getParam().getHouse_name();
                if (houseAdName != null && houseAdName.length() != 0) {
                    showHouseAd(nonRewardAd);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null)
                    return;

                if (ad != nativeAd)
                    return;

                // Drops any earlier view registration before the views are bound to this ad again
                // below.
                nativeAd.unregisterView();
                btnMoveToMarket.setText(nativeAd.getAdSocialContext());

                layoutFacebookMedia.setVisibility(View.VISIBLE);
                // The media view is created once and reused. The AdChoices view is also created
                // once and is added to the layout only when it is created.
                if (facebookMediaView == null) {
                    facebookMediaView = new MediaView(PopupExitAd.this);
                }
                layoutFacebookMedia.addView(facebookMediaView);

                imgAdContent.setVisibility(View.INVISIBLE);

                textAdTitle.setText(nativeAd.getAdvertiserName());
                textAdSocial.setText(nativeAd.getAdSocialContext());
                textAdDescription.setText(nativeAd.getAdBodyText());
                btnMoveToMarket.setText(nativeAd.getAdCallToAction());

                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(PopupExitAd.this.getApplicationContext(), nativeAd, true);
                    layoutFacebookMedia.addView(adChoicesView);
                }
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(layoutAdClicker);
                // Registers layoutAdClicker as the container and the only clickable view, with the
                // media view and icon as the ad's targets. Clicks then arrive in onAdClicked,
                // which closes with RESULT_OK.
                nativeAd.registerViewForInteraction(layoutAdClicker, facebookMediaView, imgAdIcon, clickableViews);

                // Marking the ad as loaded enables the two answer buttons and swaps their
                // backgrounds from the inactive look.
                isLoaded = true;
                btnPopupFirst.setBackgroundResource(R.drawable.popup_button);
                btnPopupSecond.setBackgroundResource(R.drawable.send_button);
            }

            @Override
            public void onAdClicked(Ad ad) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    String move_url = null;

    boolean isLoaded = false;
    String houseAdName;

    public void showHouseAd(RH2MNonRewardAd nonRewardAd) {
        if (isDestroy)
            return;

        // The house ad is filled in only when the default locale equals Locale.KOREA, with both
        // language and country matching. Otherwise the ad area is hidden and no move_url is set,
        // yet the buttons are still enabled.
        if (Locale.getDefault().equals(Locale.KOREA) == false) {
            layoutAdClicker.setVisibility(View.GONE);

            isLoaded = true;
            btnPopupFirst.setBackgroundResource(R.drawable.popup_button);
            btnPopupSecond.setBackgroundResource(R.drawable.send_button);
        } else {
            textAdTitle.setText(nonRewardAd.getParam().getHouse_name());
            textAdDescription.setText(nonRewardAd.getParam().getHouse_desc());
            textAdSocial.setText(nonRewardAd.getParam().getHouse_social());
            btnMoveToMarket.setText(nonRewardAd.getParam().getHouse_action() + " >");

            // The gif type loads through Glide's gif decoder with full disk caching. replace swaps
            // every occurrence of jpg in the address, not only the extension.
            if (nonRewardAd.getParam().getImg_type().contentEquals("gif")) {
                String url = nonRewardAd.getParam().getImg_url().replace("jpg", "gif"); //주소는 jpg로 되어있으니, gif로 바꿈.
                Glide.with(PopupExitAd.this)
                        .asGif()
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(imgAdContent);
            } else {
                Glide.with(PopupExitAd.this)
                        .load(nonRewardAd.getParam().getImg_url())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgAdContent);
            }

            Glide.with(PopupExitAd.this)
                    .load(nonRewardAd.getParam().getIcon_url())
                    .into(imgAdIcon);

            move_url = nonRewardAd.getParam().getMove_url();

            isLoaded = true;
            btnPopupFirst.setBackgroundResource(R.drawable.popup_button);
            btnPopupSecond.setBackgroundResource(R.drawable.send_button);
        }
    }

    RH2MNonRewardAd nonRewardAd;
    Call<RH2MNonRewardAd> rH2MNonRewardAdCall;

    public void getH2MNonRewardAd(H2MNonRewardAd h2mNonRewardAd) {
        // The call is kept in a field so onDestroy can cancel it. Retrofit delivers these
        // callbacks on the Android main thread, which lets them update views.
        rH2MNonRewardAdCall = RetrofitManager.getInstance().getHouseAd(h2mNonRewardAd);
        rH2MNonRewardAdCall.enqueue(new Callback<RH2MNonRewardAd>() {
            @Override
            public void onResponse(Call<RH2MNonRewardAd> call, Response<RH2MNonRewardAd> response) {
                if (response.isSuccessful()) {
                    RH2MNonRewardAd result = response.body();
                    // Only an HTTP success with result code 0 reaches getNonRewardAdNext. Any
                    // other code, HTTP failure or network error ends in getNonRewardAdErr.
                    if (result.getResult().code == 0) { //성공
                        getNonRewardAdNext(result);
                    } else {
                        getNonRewardAdErr(1, result.getResult().msg);
                    }
                } else {
                    getNonRewardAdErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RH2MNonRewardAd> call, Throwable t) {
                getNonRewardAdErr(0, null);
            }
        });
    }

    public void getNonRewardAdNext(RH2MNonRewardAd result) {
        nonRewardAd = result;
        // Every ad_type other than 10 takes the house-ad path, and 10 goes straight to the native
        // ad.
        boolean isHouseAd = (result.getParam().getAd_type() != 10);
        if (isHouseAd) {
            houseAdName = result.getParam().getHouse_name();
            if (houseAdName != null && houseAdName.length() != 0) {
                // The count starts at 0 and is incremented before each showing. The house ad
                // therefore appears at stored counts 0 to 3, and from the fifth opening, with 4
                // stored, the native ad is requested instead.
                int viewCount = MApp.getMAppContext().getDataManager().getPrefInteger(houseAdName, 0);
                if (viewCount > 3) { //4번씩 보여주기.
                    showFacebookAd();
                } else {
                    viewCount++;
                    MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, viewCount);
                    showHouseAd(result);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            showFacebookAd();
        }
    }

    /**
     * Closes with RESULT_OK whatever the type or message, so the caller gets the same result as
     * from the second button.
     */
    public void getNonRewardAdErr(int type, String msg) {
        setResult(RESULT_OK);
        finish();
    }
}
