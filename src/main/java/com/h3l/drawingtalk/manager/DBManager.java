/*
 * Keeps one shared handle on a SQLite database of posts, copying a prebuilt database out of the
 * app's assets the first time it is opened, and runs list, single-row, insert, update and delete
 * calls against the post table. getInstance creates the manager lazily, and open() must succeed
 * before any query, because every query method goes through the helper's myDataBase and only
 * openDataBase assigns it. The nested helper does the file work in order: it checks that the file
 * exists, copies the asset if it does not, then opens the file read-write. close() shuts that
 * handle and drops the singleton, so the next getInstance builds a fresh manager that needs open()
 * again.
 */
package com.h3l.drawingtalk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager {
    /**
     * DB 객체 생성
     */
    private Context mContext;
    private DatabaseHelper mDbHelper = null;
    /**
     * Set by getInstance and cleared by close; while an instance exists, the context passed to
     * later getInstance calls is ignored.
     */
    private static DBManager database = null;

    private DBManager(Context context){
        mContext = context;
    }

    public static DBManager getInstance(Context context) {
        if (database == null) database = new DBManager(context);
        return database;
    }

    /**
     * DB 오픈
     * @return open 성공여부
     */
    public boolean open() {
        // The helper is kept across open() calls on the same instance, and createDataBase copies
        // only when the file is missing, so repeated opens do not recopy the asset.
        if(mDbHelper==null)
            mDbHelper = new DatabaseHelper(mContext);
        mDbHelper.createDataBase();
        if (mDbHelper.openDataBase()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * DB 종료
     */
    public void close() {
        mDbHelper.close();
        // Clearing the static means the next getInstance returns a new manager whose helper is
        // null, so callers must call open() again before querying.
        database = null;
    }

    /**
     * Returns at most 20 rows, newest create_date first, skipping offset rows; type 1 keeps only
     * favorites and any other type returns all posts. Example: offset 40 builds the limit "40,20",
     * giving rows 41 to 60 of the sorted list.
     */
    public Cursor fetchPostList(int offset, int type) {
        String selection = null;
        // type 1 은 즐겨찾기 항목만 조회
        if (type == 1) selection = "favorite=\"1\"";

        String columns[] = {
                Definition.KEY_POST_ID,
                Definition.KEY_CREATE_DATE,
                Definition.KEY_FAVORITE,
                Definition.KEY_PATH_DRAWING,
                Definition.KEY_PATH_PHOTO,
                Definition.KEY_PATH_PHOTO_TYPE,
                Definition.KEY_PATH_THUMB
        };
        Cursor cursor = mDbHelper.myDataBase.query(
                Definition.DB_POST_DATA,
                columns,
                selection,
                null,
                null,
                null,
                Definition.KEY_CREATE_DATE + " DESC",
                offset + ",20");
        // On an empty result the cursor has no row to move to, so callers should check getCount
        // before reading columns.
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    /**
     * The match is on post_id alone; with no such post the returned cursor is empty rather than
     * null.
     */
    public Cursor fetchPost(int postId) {
        String selection = Definition.KEY_POST_ID + "=\"" + postId + "\"";
        String columns[] = {
                Definition.KEY_POST_ID,
                Definition.KEY_CREATE_DATE,
                Definition.KEY_FAVORITE,
                Definition.KEY_PATH_DRAWING,
                Definition.KEY_PATH_PHOTO,
                Definition.KEY_PATH_PHOTO_TYPE,
                Definition.KEY_PATH_THUMB
        };
        Cursor cursor = mDbHelper.myDataBase.query(
                Definition.DB_POST_DATA,
                columns,
                selection,
                null,
                null,
                null,
                null);
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    /**
     * post_id is not supplied; SQLiteDatabase.insert returns the new row ID, or -1 when the insert
     * fails.
     */
    public long savePost(String createDate, int favorite, String dataPath, String photoPath, int photoType, String thumbPath) {
        ContentValues values = new ContentValues();
        values.put(Definition.KEY_CREATE_DATE, createDate);
        values.put(Definition.KEY_FAVORITE, favorite);
        values.put(Definition.KEY_PATH_DRAWING, dataPath);
        values.put(Definition.KEY_PATH_PHOTO, photoPath);
        values.put(Definition.KEY_PATH_PHOTO_TYPE, photoType);
        values.put(Definition.KEY_PATH_THUMB, thumbPath);
        return mDbHelper.myDataBase.insert(Definition.DB_POST_DATA, null, values);
    }

    /**
     * All six columns of the matched row are overwritten; the affected-row count from update is
     * discarded, so an unknown postId passes silently.
     */
    public void editPost(int postId, String createDate, int favorite, String dataPath, String photoPath, int photoType, String thumbPath) {
        String where = Definition.KEY_POST_ID + "=\"" + postId + "\"";
        ContentValues values = new ContentValues();
        values.put(Definition.KEY_FAVORITE, favorite);
        values.put(Definition.KEY_CREATE_DATE, createDate);
        values.put(Definition.KEY_PATH_DRAWING, dataPath);
        values.put(Definition.KEY_PATH_PHOTO, photoPath);
        values.put(Definition.KEY_PATH_PHOTO_TYPE, photoType);
        values.put(Definition.KEY_PATH_THUMB, thumbPath);
        mDbHelper.myDataBase.update(Definition.DB_POST_DATA, values, where, null);
    }

    /**
     * Returns how many rows were deleted, which is 0 when no post has that id.
     */
    public long deletePost(int postId) {
        String where = Definition.KEY_POST_ID + "=\"" + postId + "\"";
        return mDbHelper.myDataBase.delete( Definition.DB_POST_DATA, where, null);
    }

    /**
     * DB Helper 클래스
     *
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Assigned only by openDataBase and read directly by the outer manager's query methods.
         */
        public SQLiteDatabase myDataBase;
        private final Context myContext;

        public DatabaseHelper(Context context) {
            super(context, Definition.DB_NAME, null, Definition.DB_VERSION);
            this.myContext = context;
        }

        /**
         * onCreate and onUpgrade are both empty because the tables come from the copied asset
         * file, so a version change brings no migration.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * 데이터베이스가 존재하지 않는다면 asset 에서 복사
         */
        public void createDataBase() {

            boolean dbExist = checkDataBase();
            if (!dbExist) {
                // Opening and closing once makes SQLiteOpenHelper create its database file; the
                // close releases that handle before copyDataBase writes the file at DB_PATH.
                this.getReadableDatabase();
                this.close();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An Error is unchecked and is not caught by catch (Exception) blocks, so a
                    // failed copy leaves open() by throwing.
                    throw new Error("Error copying database");
                }
            }
        }
        /**
         * 데이터 베이스가 존재하는지 검사
         */
        private boolean checkDataBase() {
            boolean exist = false;

            try {
                String Path = Definition.DB_PATH + "/" + Definition.DB_NAME;

                File f = new File(Path);
                // Only existence is tested: an empty or half-written file counts as present, which
                // is why copyDataBase deletes the file when the copy fails.
                exist = f.exists();
            } catch (SQLiteException e) {
            }
            return exist;
        }

        /**
         * Asset 에서 복사
         * @throws IOException
         */
        private void copyDataBase() throws IOException {
            try {
                String databaseAssets = "database/" + Definition.DB_NAME;

                // Open the asset db as the input stream
                InputStream myInput = myContext.getAssets().open(databaseAssets);
                // Path to the just created empty db
                String Path = Definition.DB_PATH + "/" + Definition.DB_NAME;
                // Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(Path);

                // transfer byte to inputfile to outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream; the loop copies 1024-byte chunks and writes
                // only the bytes read in each pass.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                // Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The empty file would pass checkDataBase on the next start, so it goes, and the
                // failure reaches createDataBase.
                new File(Definition.DB_PATH + "/" + Definition.DB_NAME).delete();
                // Rethrown as IOException so the catch in createDataBase turns it into the Error.
                throw new IOException(e);
            }
        }
        /**
         * 데이터베이스 오픈
         * @return 오픈여부
         * @throws SQLException
         */
        public boolean openDataBase() throws SQLException {
            String myPath = Definition.DB_PATH + "/" + Definition.DB_NAME;
            if (myDataBase == null)
                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            // SQLiteDatabase.openDatabase throws when the file cannot be opened, so a failure
            // usually shows as an exception rather than a false result.
            return myDataBase.isOpen();
        }

        /**
         * 데이터 베이스 close
         */
        @Override
        public synchronized void close() {
            // myDataBase was opened with SQLiteDatabase.openDatabase, outside the helper's own
            // handle, so super.close alone would leave it open.
            if (myDataBase != null)
                myDataBase.close();
            super.close();
        }
    }
}
