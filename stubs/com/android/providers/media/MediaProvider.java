package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Android's media provider (content://media/...), which Robolectric lacks. Every
 * query or delete first loads the video files really present under external storage into an
 * in-memory SQLite table, then runs the caller's selection, arguments and sort order there.
 * Every uri of the "media" authority reads this one table of videos. A delete removes the matching
 * files, as the real provider does. Register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {
    static final String[][] VIDEO_TYPES = {{"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
            {"mkv", "video/x-matroska"}, {"webm", "video/webm"}};
    final Map<String, Long> ids = new HashMap<>();
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    void reload() {
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory());
    }

    void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            for (String[] type : VIDEO_TYPES) {
                if (dot > 0 && name.substring(dot + 1).toLowerCase(Locale.ROOT).equals(type[0])) {
                    String path = f.getAbsolutePath();
                    if (!ids.containsKey(path)) ids.put(path, ids.size() + 1L);
                    ContentValues row = new ContentValues();
                    row.put("_id", ids.get(path));
                    row.put("_data", path);
                    row.put("_display_name", name);
                    row.put("title", name.substring(0, dot));
                    row.put("mime_type", type[1]);
                    row.put("_size", f.length());
                    row.put("date_added", f.lastModified() / 1000);
                    row.put("date_modified", f.lastModified() / 1000);
                    row.put("datetaken", f.lastModified());
                    db.insert("files", null, row);
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        reload();
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        reload();
        Cursor c = db.query("files", new String[]{"_data"}, selection, selectionArgs, null, null, null);
        int deleted = 0;
        while (c.moveToNext()) {
            if (new File(c.getString(0)).delete()) deleted++;
        }
        c.close();
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
