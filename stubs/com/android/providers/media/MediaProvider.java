package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Android's media provider (content://media/...), which Robolectric lacks. Every
 * query or delete first loads the image and video files really present under external storage
 * into an in-memory SQLite table, then runs the caller's selection, arguments and sort order there.
 * A uri under images/ reads the images, one under video/ the videos, any other uri of the "media"
 * authority (e.g. external/file) both; a trailing id reads that one row. A delete removes the
 * matching files, as the real provider does. Its cursors carry the notification uri
 * content://media. A FileObserver on the folders it scans stands for the media scanner: when a
 * listed kind of file is added or removed there, it reloads the table (an SQLite cursor's requery
 * reads the table again) and then notifies the content://media observers, so that the cursors
 * handed out requery themselves. Register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {
    static final Uri MEDIA = Uri.parse("content://media");
    static final String[][] TYPES = {{"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
            {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"}, {"png", "image/png"}};
    final Map<String, Long> ids = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    Set<File> folders = new HashSet<>();
    FileObserver observer;
    File root;
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        root = Environment.getExternalStorageDirectory();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    /** Loads the table anew and watches every folder scanned, with one observer per set of folders. */
    void reload() {
        Set<File> watched = folders;
        folders = new HashSet<>();
        db.delete("files", null, null);
        scan(root);
        if (watched.containsAll(folders)) return;
        if (observer != null) observer.stopWatching();
        observer = new FileObserver(new ArrayList<>(folders), FileObserver.CREATE | FileObserver.DELETE) {
            @Override
            public void onEvent(int event, String name) {
                handler.post(() -> changed(name));
            }
        };
        observer.startWatching();
    }

    /** As the media scanner would: the table first, then the observers of the cursors. */
    void changed(String name) {
        if (!root.isDirectory()) return; // the storage of an earlier run
        reload();
        if (name != null && type(name) != null) getContext().getContentResolver().notifyChange(MEDIA, null);
    }

    static String[] type(String name) {
        int dot = name.lastIndexOf('.');
        for (String[] type : TYPES) {
            if (dot > 0 && name.substring(dot + 1).toLowerCase(Locale.ROOT).equals(type[0])) return type;
        }
        return null;
    }

    void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        folders.add(dir);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
                continue;
            }
            String name = f.getName();
            String[] type = type(name);
            if (type != null) {
                String path = f.getAbsolutePath();
                if (!ids.containsKey(path)) ids.put(path, ids.size() + 1L);
                ContentValues row = new ContentValues();
                row.put("_id", ids.get(path));
                row.put("_data", path);
                row.put("_display_name", name);
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("mime_type", type[1]);
                row.put("media_type", type[1].startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                        : FileColumns.MEDIA_TYPE_VIDEO);
                // No duration is put, so it stays null for videos here; the real provider holds a
                // video's length in milliseconds.
                row.put("_size", f.length());
                row.put("date_added", f.lastModified() / 1000);
                row.put("date_modified", f.lastModified() / 1000);
                row.put("datetaken", f.lastModified());
                db.insert("files", null, row);
            }
        }
    }

    /** The caller's selection narrowed to the uri's kind and trailing id; args gets their values. */
    static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String where = null;
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images") || segments.contains("video")) {
            where = "media_type = ?";
            args.add(String.valueOf(segments.contains("images") ? FileColumns.MEDIA_TYPE_IMAGE
                    : FileColumns.MEDIA_TYPE_VIDEO));
        }
        String id = uri.getLastPathSegment();
        if (id != null && TextUtils.isDigitsOnly(id)) {
            where = DatabaseUtils.concatenateWhere(where, "_id = ?");
            args.add(id);
        }
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return DatabaseUtils.concatenateWhere(where, selection);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        reload();
        List<String> args = new ArrayList<>();
        Cursor c = db.query("files", projection, where(uri, selection, selectionArgs, args),
                args.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), MEDIA);
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        reload();
        List<String> args = new ArrayList<>();
        Cursor c = db.query("files", new String[]{"_data"}, where(uri, selection, selectionArgs, args),
                args.toArray(new String[0]), null, null, null);
        int deleted = 0;
        while (c.moveToNext()) {
            if (new File(c.getString(0)).delete()) deleted++;
        }
        c.close();
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here; the real provider answers with the MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null, where the real provider adds a row and returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and reports 0, unlike the real provider.
        return 0;
    }
}
