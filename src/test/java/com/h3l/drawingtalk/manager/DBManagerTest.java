/*
 * Exercises the database behind MApp.getDatabase(): the first call copies the empty database
 * bundled in the assets to Definition.DB_PATH, and later calls save, edit, page through and delete
 * post rows. In every cursor, columns 1 to 6 follow savePost's arguments in order. The cursors are
 * read without moveToFirst, so the fetch methods must return them already on their first row.
 */
package com.h3l.drawingtalk.manager;

import android.database.Cursor;

import com.h3l.drawingtalk.AppTestBase;
import com.h3l.drawingtalk.MApp;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DBManagerTest extends AppTestBase {
    /**
     * The day is padded to two digits, so day 5 becomes "05" and the strings sort by day as text.
     */
    static String date(int day) {
        return String.format("2024.01.%02d_10:00:00", day);
    }

    @Test
    public void firstOpenCopiesTheEmptyAssetDatabase() {
        File copy = new File(Definition.DB_PATH, Definition.DB_NAME);
        assertFalse(copy.exists());
        DBManager database = MApp.getMAppContext().getDatabase();
        assertTrue(copy.exists());
        assertEquals(0, database.fetchPostList(0, 0).getCount());
    }

    @Test
    public void aFailedCopyStopsTheOpenAndLeavesNoFile() {
        // DB_NAME is a mutable static, so it is put back in finally; otherwise every later test in
        // the JVM would look for the missing asset.
        String name = Definition.DB_NAME;
        Definition.DB_NAME = "missing.sqlite";
        try {
            // A failed copy surfaces as an Error with exactly this message, and no partial file is
            // left under the missing name.
            Error error = assertThrows(Error.class, () -> MApp.getMAppContext().getDatabase());
            assertEquals("Error copying database", error.getMessage());
            assertFalse(new File(Definition.DB_PATH, Definition.DB_NAME).exists());
        } finally {
            Definition.DB_NAME = name;
        }
    }

    @Test
    public void pagesHoldTwentyRowsNewestFirstFromTheOffset() {
        DBManager database = MApp.getMAppContext().getDatabase();
        for (int day = 1; day <= 25; day++)
            database.savePost(date(day), 0, "d" + day, "", 0, "t" + day);

        // Pages hold 20 rows, newest first. Of 25 rows, offset 0 gives days 25 down to 6, offset
        // 20 gives the 5 left starting at day 5, and offset 40, past the end, gives an empty
        // cursor.
        Cursor first = database.fetchPostList(0, 0);
        assertEquals(20, first.getCount());
        assertEquals(date(25), first.getString(1));
        Cursor second = database.fetchPostList(20, 0);
        assertEquals(5, second.getCount());
        assertEquals(date(5), second.getString(1));
        assertEquals(0, database.fetchPostList(40, 0).getCount());
    }

    @Test
    public void typeOneListsFavouritesOnlyAndAnyOtherTypeListsAll() {
        DBManager database = MApp.getMAppContext().getDatabase();
        database.savePost(date(1), 1, "liked", "", 0, "liked");
        database.savePost(date(2), 0, "plain", "", 0, "plain");

        // Type 1 keeps only rows whose second savePost argument is 1; types 0 and 2 both return
        // every row.
        Cursor favourites = database.fetchPostList(0, 1);
        assertEquals(1, favourites.getCount());
        assertEquals("liked", favourites.getString(3));
        assertEquals(2, database.fetchPostList(0, 0).getCount());
        assertEquals(2, database.fetchPostList(0, 2).getCount());
    }

    @Test
    public void saveEditAndDeleteReportTheirRows() {
        DBManager database = MApp.getMAppContext().getDatabase();
        long first = database.savePost(date(1), 0, "drawing", "photo", 0, "thumb");
        long second = database.savePost(date(2), 0, "drawing2", "background_1", 1, "thumb2");
        assertTrue(first > 0);
        // On the fresh table, ids come back positive and consecutive.
        assertEquals(first + 1, second);

        database.editPost((int) first, date(3), 1, "new", "background_2", 1, "newThumb");
        Cursor edited = database.fetchPost((int) first);
        assertEquals(1, edited.getCount());
        assertEquals(date(3), edited.getString(1));
        assertEquals(1, edited.getInt(2));
        assertEquals("new", edited.getString(3));
        assertEquals("background_2", edited.getString(4));
        assertEquals(1, edited.getInt(5));
        assertEquals("newThumb", edited.getString(6));
        assertEquals("drawing2", database.fetchPost((int) second).getString(3));

        // deletePost returns the number of rows removed: 1 the first time, and 0 once the id is
        // gone.
        assertEquals(1, database.deletePost((int) first));
        assertEquals(0, database.deletePost((int) first));
        assertEquals(0, database.fetchPost((int) first).getCount());
        assertEquals(1, database.fetchPostList(0, 0).getCount());
    }
}
