package com.h3l.drawingtalk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.h3l.drawingtalk.manager.DataManager;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.manager.UtilManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the real MApp from the manifest, as a fresh install: the phone holds one
 * process per install, while a test run holds many apps in one JVM, so the singletons that keep
 * the first app's context and the copied database are let go after each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @Before
    public void freshDatabase() {
        new File(Definition.DB_PATH, Definition.DB_NAME).delete();
    }

    @After
    public void releaseApp() {
        ((MApp) RuntimeEnvironment.getApplication()).onTerminate();
        DataManager.getInstance().setContext(null);
    }

    /** Lets the main looper run what is due, animations included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until work on other threads (tasks, image loads, replies) is in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** A file under the app's drawing, photo or thumbnail folder. */
    protected static File appFile(String folder, String name) {
        return new File(UtilManager.getInstance().getPhotoFilePath(RuntimeEnvironment.getApplication()), folder + name);
    }

    /** Writes a width x height image of one colour, as the paint screen saves them. */
    protected static File writeImage(String folder, String name, int width, int height, int color) throws IOException {
        File file = appFile(folder, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Saves a drawing row with its drawing and thumbnail files, as the paint screen does. */
    protected static long addDrawing(String name, String createDate, String photoData, int photoType) throws IOException {
        writeImage(Definition.FOLDER_DRAWING, name, 40, 30, Color.TRANSPARENT);
        writeImage(Definition.FOLDER_THUMBNAIL, name, 20, 15, Color.RED);
        return MApp.getMAppContext().getDatabase().savePost(createDate, 0, name, photoData, photoType, name);
    }
}
