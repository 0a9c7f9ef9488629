/*
 * The house-ad server reads its ads from stubs/houseadserver/housead.json under the project
 * folder. Its address reaches RetrofitManager through a system property that is set before the
 * activity is built. The launcher class is looked up through the package manager rather than
 * named, so the run follows whatever the manifest declares.
 */
package com.h3l.drawingtalk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.h3l.drawingtalk.network.RManager.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import houseadserver.HouseAdServer;

/**
 * README's start command, not a test: Robolectric, standing in for the phone, launches the
 * manifest's launcher activity with the real MApp, with the stand-in house-ad server running, and
 * writes a screenshot of it to target/list-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The basedir system property gives the project folder when present; otherwise the folder
        // two levels above the working directory is used.
        File project = new File(System.getProperty("basedir", "../.."));
        // The port is passed as 0, and the address is read back through url() rather than built
        // here.
        HouseAdServer server = new HouseAdServer(0, new File(project, "stubs/houseadserver/housead.json"));
        System.setProperty(RetrofitManager.SERVER_URL_PROPERTY, server.url());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // setup() has made the activity visible and laid it out, so the decor view has its real
        // size for the bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File(project, "target/list-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + file.getAbsolutePath());
        server.stop();
    }
}
