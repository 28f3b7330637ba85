/*
 * Part of the Robolectric host (see AppDriver): the device's media store, which Robolectric does not have.
 * It holds the pictures on shared storage in a table with the media store's columns: three plain pictures
 * that the host makes at start, and any the app saves. It answers the queries a gallery sends (selection,
 * order, limit and offset), inserts, updates, and opens a picture's file.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Gallery extends ContentProvider {
    private SQLiteDatabase db;
    private File pictures;

    @Override
    public boolean onCreate() {
        // The table lives only in memory, so rows the app inserts are lost when the provider is
        // created again while their files stay in Pictures, unlike the media store, which keeps
        // its rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER DEFAULT 0, _size INTEGER,"
                + " orientation INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT,"
                + " is_pending INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        int[][] made = {{Color.rgb(220, 60, 60), 640, 480}, {Color.rgb(60, 150, 70), 480, 640}, {Color.rgb(50, 90, 200), 600, 600}};
        for (int i = 0; i < made.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(made[i][1], made[i][2], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(made[i][0]);
            File file = new File(pictures, "IMG_" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            row.put(MediaStore.MediaColumns.WIDTH, made[i][1]);
            row.put(MediaStore.MediaColumns.HEIGHT, made[i][2]);
            add(file, row);
        }
        return true;
    }

    /** Files a picture in the table, on shared storage's Pictures folder. */
    private long add(File file, ContentValues row) {
        long now = System.currentTimeMillis() / 1000;
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.BUCKET_ID, pictures.getPath().toLowerCase().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, pictures.getName());
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        return db.insertOrThrow("files", null, row);
    }

    /** The id that the uri ends in, or null. */
    private static String id(Uri uri) {
        String id = uri.getLastPathSegment();
        return id != null && id.matches("\\d+") ? id : null;
    }

    /** The selection, narrowed to one row when the uri ends in its id. */
    private static String where(Uri uri, String selection) {
        if (id(uri) == null) return selection;
        return "_id = ?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    /** The selection's arguments, after the uri's id when it ends in one. */
    private static String[] args(Uri uri, String[] args) {
        if (id(uri) == null) return args;
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = id(uri);
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every uri reads this one table, so an images, video or files collection uri all see the
        // same rows, unlike the media store, which filters by collection; only a trailing numeric
        // id narrows the result.
        return db.query("files", projection, where(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // The cancellation signal is never checked.
        if (queryArgs == null) queryArgs = Bundle.EMPTY;
        String order = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (order == null && queryArgs.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) {
            order = String.join(", ", queryArgs.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS))
                    + (queryArgs.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : "");
        }
        String limit = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET);
        }
        return db.query("files", projection, where(uri, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                args(uri, queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)), null, null, order, limit);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        row.keySet().retainAll(java.util.Arrays.asList(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT));
        // The picture is always filed under Pictures, whatever RELATIVE_PATH asks. No file is
        // created here, so its size is 0 unless a file of that name already exists.
        File file = new File(pictures, name != null ? name : "IMG_" + System.currentTimeMillis() + ".png");
        return ContentUris.withAppendedId(uri, add(file, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = new ContentValues(values);
        row.keySet().retainAll(java.util.Collections.singleton(MediaStore.MediaColumns.IS_PENDING));
        // Only IS_PENDING is ever written, so a new DISPLAY_NAME or RELATIVE_PATH is dropped,
        // unlike the media store, which renames or moves the file.
        return row.size() == 0 ? 0 : db.update("files", row, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Removes the row but leaves the file on storage, unlike the media store, which deletes
        // the file as well.
        return db.delete("files", where(uri, selection), args(uri, args));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = value(uri, MediaStore.MediaColumns.DATA);
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return value(uri, MediaStore.MediaColumns.MIME_TYPE);
    }

    /** A column of the picture the uri names, or null when there is none. */
    private String value(Uri uri, String column) {
        try (Cursor row = db.query("files", new String[]{column}, where(uri, null), args(uri, null), null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
