package com.h3l.drawingtalk;

import com.h3l.drawingtalk.manager.DataManager;
import com.h3l.drawingtalk.manager.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
}
