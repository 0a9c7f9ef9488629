/*
 * Tests the app's popup screens: the exit popup with its house ad, the save popup, the delete
 * popup and the review selection popup. One HouseAdServer is started for the whole class and
 * serves whatever sits in AD_FILE, so each test sets its reply by writing that file before opening
 * a popup. Popups are built from the intent their caller started for a result, their answer is
 * read from the shadow, and where it matters the answer is fed back to the caller. The default
 * locale decides whether the ad area shows, and it is restored after each test.
 */
package com.h3l.drawingtalk.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.h3l.drawingtalk.AppTestBase;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.network.RManager.RetrofitManager;
import com.h3l.drawingtalk.view.activity.MainActivity;
import com.h3l.drawingtalk.view.activity.MainActivityTest;
import com.h3l.drawingtalk.view.activity.PaintActivity;
import com.h3l.drawingtalk.view.activity.PaintActivityTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import houseadserver.HouseAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopupTest extends AppTestBase {
    /**
     * Folder holding the ad reply and image kept with the tests; the basedir property defaults to
     * two levels up.
     */
    static final File SHIPPED = new File(System.getProperty("basedir", "../.."), "stubs/houseadserver");
    static final File AD_FILE;

    // One stand-in server for the run, on a loopback port, as RetrofitManager is made once.
    static {
        try {
            File folder = Files.createTempDirectory("housead").toFile();
            Files.copy(new File(SHIPPED, "ad.png").toPath(), new File(folder, "ad.png").toPath());
            AD_FILE = new File(folder, "housead.json");
            // The server's url must be in the system property before RetrofitManager first reads
            // it.
            System.setProperty(RetrofitManager.SERVER_URL_PROPERTY, new HouseAdServer(0, AD_FILE).url());
        } catch (IOException e) {
            // An IO failure here fails the class load, so no test runs without the server.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Taken when the test instance is created, before the test changes the locale.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    static void serveShippedAd() throws IOException {
        // Overwrites whatever reply is being served with the shipped one.
        Files.copy(new File(SHIPPED, "housead.json").toPath(), AD_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void serve(int code, int adType, String name, String moveUrl) throws IOException {
        String ad = "{\"result\":{\"code\":" + code + ",\"msg\":\"m\"},\"param\":{\"ad_type\":" + adType
                + ",\"house_name\":\"" + name + "\",\"house_desc\":\"d\",\"house_social\":\"s\",\"house_action\":\"Go\","
                + "\"img_type\":\"gif\",\"img_url\":\"{server}a.jpg\",\"icon_url\":\"{server}i.jpg\",\"move_url\":\"" + moveUrl + "\"}}";
        // Writes a reply with the given result code, ad type, house name and move address; the
        // remaining fields are fixed, and the {server} markers in the image addresses are written
        // as they stand.
        Files.write(AD_FILE.toPath(), ad.getBytes(StandardCharsets.UTF_8));
    }

    /** The exit popup as the list screen's back key opens it. */
    static PopupExitAd startExitAd(MainActivity main) {
        // With review_count at 1 the back key opens the exit popup; openReview, which leaves it
        // unset, gets the review selection popup instead.
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 1);
        MainActivityTest.pressBack(main);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PopupExitAd.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PopupExitAd.class, started.intent).setup().get();
    }

    /** The exit popup with its reply in. */
    static PopupExitAd openExitAd(MainActivity main) throws Exception {
        PopupExitAd popup = startExitAd(main);
        // The reply either loads the ad or closes the popup, and either outcome ends the wait.
        waitFor(() -> popup.isLoaded || popup.isFinishing());
        return popup;
    }

    static PopupExitAd openExitAd() throws Exception {
        return openExitAd(MainActivityTest.start());
    }

    static void assertClosedWithOk(Activity popup) {
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exitPopupShowsTheServersHouseAdInKorea() throws Exception {
        Locale.setDefault(Locale.KOREA);
        serveShippedAd();
        PopupExitAd popup = openExitAd();

        assertFalse(popup.isFinishing());
        assertEquals("sample_house_ad", text(popup, R.id.textAdTitle));
        assertEquals("A house ad from the local stand-in server.", text(popup, R.id.textAdDescription));
        assertEquals("Stand-in server", text(popup, R.id.textAdSocial));
        assertEquals("Open >", text(popup, R.id.btnMoveToMarket));
        // The ad's name doubles as a preference key counting its showings, 1 after the first.
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefInteger("sample_house_ad", 0));
        // The icon and content images arrive after the text, so they are polled for.
        waitFor(() -> popup.imgAdIcon.getDrawable() != null && popup.imgAdContent.getDrawable() != null);
    }

    @Test
    public void firstButtonStaysAndSecondExitsTheApp() throws Exception {
        Locale.setDefault(Locale.KOREA);
        serveShippedAd();
        PopupExitAd stay = openExitAd();
        // Back inside the popup leaves it open.
        MainActivityTest.pressBack(stay);
        assertFalse(stay.isFinishing());
        // The first button closes with RESULT_CANCELED, so the list screen stays; the second
        // closes with RESULT_OK, and the list screen finishes on that result.
        stay.btnPopupFirst.performClick();
        assertTrue(stay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stay).getResultCode());

        MainActivity main = MainActivityTest.start();
        PopupExitAd exit = openExitAd(main);
        exit.btnPopupSecond.performClick();
        assertClosedWithOk(exit);
        shadowOf(main).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void outsideKoreaTheAdAreaHidesAndTheButtonsWork() throws Exception {
        Locale.setDefault(Locale.US);
        serveShippedAd();
        PopupExitAd popup = openExitAd();
        assertEquals(View.GONE, popup.layoutAdClicker.getVisibility());
        popup.btnPopupFirst.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aTapOnTheAdStopsItAndOpensItsAddressWithAScheme() throws Exception {
        Locale.setDefault(Locale.KOREA);
        serveShippedAd();
        PopupExitAd popup = openExitAd();
        popup.layoutAdClicker.performClick();

        // A tap sets the ad's count to 6, past the four showings the limit test allows, and opens
        // its address as a view intent with a scheme added and only the new-task and clear-task
        // flags set.
        assertEquals(6, MApp.getMAppContext().getDataManager().getPrefInteger("sample_house_ad", 0));
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/drawing", opened.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        assertClosedWithOk(popup);
    }

    @Test
    public void theAdAreaIsInertUntilTheReply() throws Exception {
        Locale.setDefault(Locale.KOREA);
        // A named pipe holds the server's reply back until the ad is written into it.
        Files.deleteIfExists(AD_FILE.toPath());
        // The mkfifo command must exist and succeed, so this test needs a system with named pipes.
        assertEquals(0, new ProcessBuilder("mkfifo", AD_FILE.getPath()).start().waitFor());
        byte[] ad = Files.readAllBytes(new File(SHIPPED, "housead.json").toPath());
        // Opening a named pipe for writing blocks until a reader opens it, so the write runs on
        // its own daemon thread.
        Thread reply = new Thread(() -> {
            try {
                Files.write(AD_FILE.toPath(), ad);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        reply.setDaemon(true);
        // A one-slot array lets the lambda in the finally block see a popup assigned inside the
        // try.
        PopupExitAd[] shown = new PopupExitAd[1];
        try {
            PopupExitAd popup = shown[0] = startExitAd(MainActivityTest.start());
            popup.layoutAdClicker.performClick();
            popup.btnMoveToMarket.performClick();
            // The newest start is still the popup's own.
            assertEquals(PopupExitAd.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
            assertFalse(popup.isFinishing());
        } finally {
            // The reply is released even if an assertion failed, waiting up to 10 seconds for the
            // write to complete.
            reply.start();
            reply.join(10000);
            // The reply is taken in here, so that it does not reach the next test's start.
            if (shown[0] != null)
                waitFor(() -> shown[0].isLoaded || shown[0].isFinishing());
            // Removes the pipe so later tests write a plain file again.
            Files.deleteIfExists(AD_FILE.toPath());
        }
    }

    @Test
    public void theHouseAdShowsFourTimesThenTheNativeAdFallsBackToIt() throws Exception {
        Locale.setDefault(Locale.KOREA);
        serve(0, 1, "limited", "market://details?id=x");
        // Starting the count at 3 makes this opening the fourth showing.
        MApp.getMAppContext().getDataManager().setPrefInteger("limited", 3);
        PopupExitAd fourth = openExitAd();
        assertEquals(4, MApp.getMAppContext().getDataManager().getPrefInteger("limited", 0));
        assertTrue(fourth.isLoaded);

        // Past four the native ad is asked for; it fails here and the house ad shows again.
        PopupExitAd fifth = openExitAd();
        // The house ad shown as the fallback does not raise the count.
        assertEquals(4, MApp.getMAppContext().getDataManager().getPrefInteger("limited", 0));
        assertNotNull(fifth.nativeAd);
        assertFalse(fifth.isFinishing());
        assertEquals("limited", text(fifth, R.id.textAdTitle));
    }

    @Test
    public void adTypeTenGoesToTheNativeAdAndFallsBackToANamedHouseAd() throws Exception {
        Locale.setDefault(Locale.KOREA);
        // Type 10 asks for the native ad first; the fallback shows the named house ad without
        // counting it.
        serve(0, 10, "native", "example.com");
        PopupExitAd named = openExitAd();
        assertNotNull(named.nativeAd);
        assertFalse(named.isFinishing());
        assertEquals("native", text(named, R.id.textAdTitle));
        assertEquals(0, MApp.getMAppContext().getDataManager().getPrefInteger("native", 0));

        // With no name there is nothing to fall back to, so the popup closes with OK.
        serve(0, 10, "", "example.com");
        assertClosedWithOk(openExitAd());
    }

    @Test
    public void aHouseAdWithoutANameCloses() throws Exception {
        serve(0, 1, "", "example.com");
        assertClosedWithOk(openExitAd());
    }

    @Test
    public void aFailedOrRefusedRequestCloses() throws Exception {
        // A non-zero result code, a reply that is not JSON, and no reply file at all each close
        // the popup with OK.
        serve(1001, 1, "refused", "example.com");
        assertClosedWithOk(openExitAd());

        Files.write(AD_FILE.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        assertClosedWithOk(openExitAd());

        Files.delete(AD_FILE.toPath());
        assertClosedWithOk(openExitAd());
    }

    @Test
    public void savePopupShowsTheHouseAdAndConfirmsTheSave() throws Exception {
        Locale.setDefault(Locale.KOREA);
        serveShippedAd();
        PaintActivity paint = PaintActivityTest.openNew();
        paint.findViewById(R.id.btnSave).performClick();
        ShadowActivity.IntentForResult started = shadowOf(paint).getNextStartedActivityForResult();
        PopupSave popup = Robolectric.buildActivity(PopupSave.class, started.intent).setup().get();
        waitFor(() -> popup.isLoaded || popup.isFinishing());

        assertEquals("sample_house_ad", text(popup, R.id.textAdTitle));
        // The save popup carries the save-complete title and button text.
        assertEquals(popup.getString(R.string.save_complete_message), text(popup, R.id.textPopupTitle));
        assertEquals(popup.getString(R.string.save_complete), text(popup, R.id.btnConfirm));
        popup.btnConfirm.performClick();
        assertClosedWithOk(popup);
        // Fed back to the paint screen, the OK result ends it.
        shadowOf(paint).receiveResult(started.intent, shadowOf(popup).getResultCode(), null);
        assertTrue(paint.isFinishing());
    }

    static PopupDelete openDelete() {
        PaintActivity paint = PaintActivityTest.openNew();
        paint.findViewById(R.id.btnDelete).performClick();
        return Robolectric.buildActivity(PopupDelete.class, shadowOf(paint).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void deletePopupReturnsTheChosenActionOrCancels() {
        // Buttons and the result codes they must return, matched by index.
        int[] buttons = {R.id.btnDeleteAll, R.id.btnDeleteImage, R.id.btnDeleteBackground};
        int[] codes = {PopupDelete.POPUP_MENU_DELETEALL, PopupDelete.POPUP_MENU_DELETE_IMAGE, PopupDelete.POPUP_MENU_DELETE_BACKGROUND};
        for (int i = 0; i < buttons.length; i++) {
            PopupDelete popup = openDelete();
            popup.findViewById(buttons[i]).performClick();
            assertClosedWithOk(popup);
            assertEquals(codes[i], shadowOf(popup).getResultIntent().getIntExtra(PopupDelete.POPUP_MENU_RESULT, -1));
        }

        PopupDelete closed = openDelete();
        // The close button and the back key both cancel without a choice.
        closed.findViewById(R.id.btnClose).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        PopupDelete back = openDelete();
        MainActivityTest.pressBack(back);
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    static PopupSelection openReview() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.pressBack(main);
        return Robolectric.buildActivity(PopupSelection.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void selectionPopupShowsItsExtrasAndReturnsTheChoice() {
        PopupSelection first = openReview();
        assertEquals(first.getString(R.string.popup_review_title), text(first, R.id.textPopupTitle));
        assertEquals(first.getString(R.string.popup_review_message), text(first, R.id.textPopupMessage));
        assertEquals(first.getString(R.string.review), ((Button) first.findViewById(R.id.btnPopupFirst)).getText().toString());
        assertEquals(first.getString(R.string.exit), ((Button) first.findViewById(R.id.btnPopupSecond)).getText().toString());
        first.findViewById(R.id.btnPopupFirst).performClick();
        assertClosedWithOk(first);
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra(PopupSelection.POPUP_SELECTION_RESULT, false));

        PopupSelection second = openReview();
        second.findViewById(R.id.btnPopupSecond).performClick();
        assertClosedWithOk(second);
        assertFalse(shadowOf(second).getResultIntent().getBooleanExtra(PopupSelection.POPUP_SELECTION_RESULT, true));

        PopupSelection back = openReview();
        MainActivityTest.pressBack(back);
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
