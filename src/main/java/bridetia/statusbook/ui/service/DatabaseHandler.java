/*
 * Stores posts for offline reading in one SQLite table. addPost parses a post's JSON to copy its
 * poll id and question into their own columns, beside the full JSON text and the given user id.
 * recordExist tells whether a poll id is already stored, and getSavedPost returns every stored
 * row, newest first, as one JSON array string. The helper opens the database on the first read or
 * write and creates the table through onCreate.
 */
package bridetia.statusbook.ui.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps posts saved for offline reading.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "statusbook.db";

    private static final String TABLE_POSTS = "posts";
    private static final String KEY_ID = "id";
    private static final String KEY_POLL_ID = "poll_id";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_QUESTION = "question";
    private static final String KEY_POST = "post";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_POSTS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_POLL_ID + " TEXT, " + KEY_USER_ID + " TEXT, " + KEY_QUESTION + " TEXT, "
                + KEY_POST + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table, and every saved post with it, then rebuilds it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS);
        onCreate(db);
    }

    public void addPost(String postJson, String userid) {
        JSONObject post;
        try {
            post = new JSONObject(postJson);
        } catch (JSONException e) {
            // The saved feed is read back as JSON, so a broken post is not stored.
            e.printStackTrace();
            return;
        }

        ContentValues values = new ContentValues();
        // optString with a null fallback leaves the column NULL when the post lacks the field, and
        // recordExist cannot match a NULL poll id with = ?.
        values.put(KEY_POLL_ID, post.optString(KEY_POLL_ID, null));
        values.put(KEY_USER_ID, userid);
        values.put(KEY_QUESTION, post.optString(KEY_QUESTION, null));
        values.put(KEY_POST, postJson);
        getWritableDatabase().insert(TABLE_POSTS, null, values);
    }

    public boolean recordExist(String pollId) {
        Cursor cursor = getReadableDatabase().query(TABLE_POSTS, new String[]{KEY_ID},
                KEY_POLL_ID + " = ?", new String[]{pollId}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public String getSavedPost() {
        JSONArray rows = new JSONArray();
        Cursor cursor = getReadableDatabase().query(TABLE_POSTS,
                new String[]{KEY_QUESTION, KEY_POST},
                null, null, null, null, KEY_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                row.put(KEY_QUESTION, cursor.getString(0));
                row.put(KEY_POST, cursor.getString(1));
                rows.put(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return rows.toString();
    }
}
