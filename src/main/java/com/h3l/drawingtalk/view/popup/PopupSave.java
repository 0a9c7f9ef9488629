/*
 * Shows a post-save popup that asks the server for an ad description with Retrofit, then fills one
 * shared ad card with either a house ad loaded through Glide or a Facebook native ad. onCreate
 * builds the views and starts the request. The response goes to getNonRewardAdNext, which picks
 * the ad source; any request failure or empty house name closes the popup with RESULT_OK. The
 * confirm button does nothing until whichever ad path finishes sets isLoaded. Tapping the ad card
 * or its action button marks the house ad, opens move_url and closes. nonRewardAd must be stored
 * before showFacebookAd runs, because the native ad's error callback falls back to it.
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

public class PopupSave extends BaseActivity {
    TextView textPopupTitle;
    TextView textAdTitle;
    TextView textAdSocial;
    TextView textAdDescription;
    ImageView imgAdIcon;
    DynamicImageView imgAdContent;
    Button btnConfirm;
    Button btnMoveToMarket;
    RelativeLayout layoutFacebookMedia;
    RelativeLayout layoutAdClicker;

    /**
     * Set at the very start of onDestroy so that showHouseAd, which is reached from asynchronous
     * callbacks, stops touching views once the activity is being torn down.
     */
    boolean isDestroy = false;
    /**
     * Gates the confirm button. It is set by onAdLoaded, by showHouseAd, and by the non-Korean
     * branch of showHouseAd.
     */
    boolean isLoaded = false;

    NativeAd nativeAd;
    AdChoicesView adChoicesView;
    MediaView facebookMediaView;
    /**
     * The server response is kept so the native ad's onError can read the house ad name from it
     * later.
     */
    RH2MNonRewardAd nonRewardAd;
    Call<RH2MNonRewardAd> rH2MNonRewardAdCall;
    /**
     * Destination for both ad click handlers. Only showHouseAd assigns it, so while it stays null
     * both handlers return at once.
     */
    String move_url = null;
    /**
     * Preference key for this house ad's display counter. The ad clicks also write to the same
     * key.
     */
    String houseAdName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView(R.layout.popup_save);

        initView();
        setBtnClickListener();

        // The request carries only this app's package string.
        H2MNonRewardAd h2MNonRewardAd = new H2MNonRewardAd();
        h2MNonRewardAd.app_package = getString(R.string.app_package);

        getH2MNonRewardAd(h2MNonRewardAd);
    }

    @Override
    public void onDestroy(){
        // Set before super.onDestroy so callbacks that arrive during teardown already see it.
        isDestroy = true;
        super.onDestroy();
        // Cancels the house-ad request if it is still pending.
        if(rH2MNonRewardAdCall!=null){
            rH2MNonRewardAdCall.cancel();
        }

        // Releases the media view's children and the native ad. Both fields are nulled so that a
        // late onAdLoaded hits its null guard and returns.
        if(nativeAd!=null) {
            if(facebookMediaView != null) {
                facebookMediaView.removeAllViews();
                facebookMediaView.destroyDrawingCache();
                facebookMediaView = null;
            }
            nativeAd.destroy();
            nativeAd = null;
        }
        // Walks the whole view tree from the decor view so bitmaps and drawables held by the popup
        // are recycled with it.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish(){
        super.finish();
        // Called after super.finish so the closing uses a fade-out with no enter animation for the
        // screen underneath.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        // Init View
        textPopupTitle = findViewById(R.id.textPopupTitle);
        textAdTitle = findViewById(R.id.textAdTitle);
        textAdSocial = findViewById(R.id.textAdSocial);
        textAdDescription = findViewById(R.id.textAdDescription);
        imgAdIcon = findViewById(R.id.imgAdIcon);
        imgAdContent = findViewById(R.id.imgAdContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnMoveToMarket = findViewById(R.id.btnMoveToMarket);
        layoutFacebookMedia = findViewById(R.id.layoutFacebookMedia);
        layoutAdClicker = findViewById(R.id.layoutAdClicker);

        // Set Font
        MApp.getMAppContext().setNotoBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNotoFontToView(btnConfirm, textAdTitle, textAdSocial, textAdDescription, btnMoveToMarket);
    }

    private void setBtnClickListener(){
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until an ad path has completed, taps are ignored, so the popup cannot be
                // dismissed while an ad is still loading.
                if(!isLoaded) return;

                setResult(RESULT_OK);
                finish();
            }
        });

        btnMoveToMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(move_url == null) return;

                // Mark this house ad so it is no longer shown
                if(houseAdName!=null) MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, 6);

                if(!move_url.toLowerCase().startsWith("http") && !move_url.toLowerCase().startsWith("market")){
                    move_url = "http://" + move_url;
                }

                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    // Opens the target in a new task that is cleared first, so it does not stack
                    // onto this app's task.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    marketIntent.setData(Uri.parse(move_url));
                    startActivity(marketIntent);

                } catch (ActivityNotFoundException e) {
                    if (move_url.toLowerCase().startsWith("market")) {
                        move_url = move_url.replace("market://", "https://play.google.com/store/apps/");

                        try{
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            marketIntent.setData(Uri.parse(move_url));
                            startActivity(marketIntent);

                        } catch(ActivityNotFoundException ex){}
                    }
                }
                // Closes with RESULT_OK whether or not another activity was opened.
                setResult(RESULT_OK);
                finish();
            }
        });


        // Same flow as the action button, for taps anywhere on the ad card. For a native ad this
        // layout is also passed to registerViewForInteraction.
        layoutAdClicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(move_url == null) return;


                // Mark this house ad so it is no longer shown
                if(houseAdName!=null) MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, 6);

                if(!move_url.toLowerCase().startsWith("http") && !move_url.toLowerCase().startsWith("market")){
                    move_url = "http://" + move_url;
                }

                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    marketIntent.setData(Uri.parse(move_url));
                    startActivity(marketIntent);

                } catch (ActivityNotFoundException e) {
                    if (move_url.toLowerCase().startsWith("market")) {
                        move_url = move_url.replace("market://", "https://play.google.com/store/apps/");

                        try{
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            marketIntent.setData(Uri.parse(move_url));
                            startActivity(marketIntent);

                        } catch(ActivityNotFoundException ex){}
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back's key-down is answered with false before it reaches the superclass, so the default
        // back handling does not start. The popup is closed only through its buttons or ad
        // callbacks.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showFacebookAd() {
        String placement_id = getString(R.string.facebook_placement_native);

        // Destroys any earlier native ad so only one instance and its listener are live.
        if(nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        nativeAd = new NativeAd(this, placement_id);
        nativeAd.setAdListener(
                new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        //Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On native ad failure, falls back to the house ad from the stored
                        // response. With no house name, it closes instead.
                        houseAdName = nonRewardAd.getParam().getHouse_name();
                        if(houseAdName == null || houseAdName.length() == 0){
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            showHouseAd(nonRewardAd);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores load callbacks from an ad that was destroyed or has since been
                        // replaced by a newer instance.
                        if(nativeAd==null){
                            return;
                        }else{
                            if(ad!=nativeAd){
                                return;
                            }
                        }
                        // Drops any earlier view registration before the views are registered
                        // again below.
                        nativeAd.unregisterView();

                        // This label is overwritten by the call-to-action text a few lines down.
                        btnMoveToMarket.setText(nativeAd.getAdSocialContext());

                        // 미디어 View
                        layoutFacebookMedia.setVisibility(View.VISIBLE);
                        // Reuses the media view if one exists; otherwise creates it here. Either
                        // way it is then added to the media container.
                        if(facebookMediaView == null){
                            facebookMediaView = new MediaView(PopupSave.this);
                        }
                        layoutFacebookMedia.addView(facebookMediaView);
                        // Hides the house-ad image so the native media view takes its place.
                        imgAdContent.setVisibility(View.INVISIBLE);
                        textAdTitle.setText(nativeAd.getAdvertiserName());
                        textAdSocial.setText(nativeAd.getAdSocialContext());
                        textAdDescription.setText(nativeAd.getAdBodyText());

                        btnMoveToMarket.setText(nativeAd.getAdCallToAction());


                        // Create a AdChoicesView
                        if(adChoicesView == null) {
                            adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                            layoutFacebookMedia.addView(adChoicesView);
                        }

                        // Register the clickable ad layout to the native ad instance.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(layoutAdClicker);

                        // Makes the ad card clickable for the native ad, with facebookMediaView as
                        // the media and imgAdIcon as the icon.
                        nativeAd.registerViewForInteraction(layoutAdClicker, facebookMediaView, imgAdIcon, clickableViews);
                        isLoaded = true;
                        btnConfirm.setBackgroundResource(R.drawable.popup_button);
                        btnConfirm.setText(R.string.save_complete);
                        textPopupTitle.setText(R.string.save_complete_message);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                });

        //initiate a request to load an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    public void showHouseAd(RH2MNonRewardAd nonRewardAd){
        // Returns without touching views if the activity is already being destroyed.
        if(isDestroy) return;
        // When the default locale is not Korea, the ad card is hidden and only the confirm button
        // is enabled. move_url stays null, so no ad click does anything.
        if(!Locale.getDefault().equals(Locale.KOREA)){
            layoutAdClicker.setVisibility(View.GONE);
            isLoaded = true;
            btnConfirm.setBackgroundResource(R.drawable.popup_button);
            btnConfirm.setText(R.string.save_complete);
            textPopupTitle.setText(R.string.save_complete_message);
            return;
        }

        textAdTitle.setText(nonRewardAd.getParam().getHouse_name());
        textAdDescription.setText(nonRewardAd.getParam().getHouse_desc());
        textAdSocial.setText(nonRewardAd.getParam().getHouse_social());
        btnMoveToMarket.setText(nonRewardAd.getParam().getHouse_action()+" >");

        // The comparison is exact and case-sensitive. Only an image type of exactly "gif" takes
        // the animated path.
        if(nonRewardAd.getParam().getImg_type().contentEquals("gif")){
            // Swaps every occurrence of "jpg" in the image URL for "gif", and the result is cached
            // on disk in all forms.
            String gifUrl = nonRewardAd.getParam().getImg_url().replace("jpg", "gif");
            Glide.with(this).asGif().load(gifUrl).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(imgAdContent);
        }else{
            Glide.with(this).load(nonRewardAd.getParam().getImg_url()).transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgAdContent);
        }

        Glide.with(this).load(nonRewardAd.getParam().getIcon_url()).into(imgAdIcon);

        // Enables both ad click handlers by setting their destination.
        move_url = nonRewardAd.getParam().getMove_url();

        isLoaded = true;
        btnConfirm.setBackgroundResource(R.drawable.popup_button);
        btnConfirm.setText(R.string.save_complete);
        textPopupTitle.setText(R.string.save_complete_message);
    }

    public void getH2MNonRewardAd(H2MNonRewardAd h2mNonRewardAd){
        rH2MNonRewardAdCall = RetrofitManager.getInstance().getHouseAd(h2mNonRewardAd);
        rH2MNonRewardAdCall.enqueue(new Callback<RH2MNonRewardAd>() {
            @Override
            public void onResponse(Call<RH2MNonRewardAd> call, Response<RH2MNonRewardAd> response) {
                if (response.isSuccessful()) {
                    RH2MNonRewardAd h2MNonRewardAd = response.body();
                    // A result code of 0 means success. Any other code, and any non-2xx HTTP
                    // response, ends in getNonRewardAdErr.
                    if (h2MNonRewardAd.getResult().code == 0) {
                        getNonRewardAdNext(h2MNonRewardAd);
                    } else {
                        getNonRewardAdErr(1, h2MNonRewardAd.getResult().msg);
                    }
                } else {
                    getNonRewardAdErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RH2MNonRewardAd> call, Throwable t) {
                // Network or conversion failures also just close the popup.
                getNonRewardAdErr(0, null);
            }
        });
    }

    public void getNonRewardAdNext(RH2MNonRewardAd result){
        nonRewardAd = result;
        // Ad type 10 goes straight to the native ad. Every other type tries the house ad first.
        if(result.getParam().getAd_type() != 10){
            houseAdName = result.getParam().getHouse_name();
            if(houseAdName == null || houseAdName.length() == 0){
                setResult(RESULT_OK);
                finish();
            }else{
                // Show the house ad at most a few times, then fall back to Facebook
                int cnt = MApp.getMAppContext().getDataManager().getPrefInteger(houseAdName, 0);
                // The stored count starts at 0. Counts 0 through 3 show the house ad and add one,
                // so it appears four times; at 4 the native ad is used instead. An ad click stores
                // 6, which sends every later save to the native ad.
                if(cnt > 3){
                    showFacebookAd();
                }else{
                    cnt ++;
                    MApp.getMAppContext().getDataManager().setPrefInteger(houseAdName, cnt);
                    showHouseAd(result);
                }
            }
        }else{
            showFacebookAd();
        }
    }

    /**
     * Both arguments are ignored, and every error closes the popup with RESULT_OK.
     */
    public void getNonRewardAdErr(int type, String msg){
        setResult(RESULT_OK);
        finish();
    }

}
