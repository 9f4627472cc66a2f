/*
 * Takes the media store authority in Robolectric's content resolver, so the app's inserts and
 * queries land in this object. An insert appends the path, the table URI and the values to three
 * parallel lists and returns an id equal to the new count. A query rebuilds rows for the asked
 * table from those lists, with _ID taken from the list position. Deletes and updates change
 * nothing and report zero rows.
 */
package com.duowan.minivideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's media store as it treats the app: an app that targets a version before Android 10
 * gives a file's path (_data) with its entry; one that targets Android 10 or later is refused
 * ("Mutation of _data is not allowed"). Robolectric's own refuses it whatever the app targets.
 * A query lists the entries put into its table.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * The paths of the entries, in order; entry n (from 1) is path n - 1.
     */
    public final List<String> paths = new ArrayList<>();
    /**
     * Runs parallel to paths and entries: index i holds the table URI of entry i + 1.
     */
    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> entries = new ArrayList<>();

    public static DeviceMediaStore register() {
        DeviceMediaStore store = new DeviceMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    public String path(Uri entry) {
        // Ids start at 1, so entry 3 reads paths[2]; an id past the end throws
        // IndexOutOfBoundsException.
        return paths.get((int) ContentUris.parseId(entry) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The refusal comes before anything is stored, so a refused insert leaves the lists and
        // the id sequence unchanged.
        if (values.containsKey(MediaStore.MediaColumns.DATA)
                && AppDriver.app().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            throw new IllegalArgumentException("Mutation of _data is not allowed");
        }
        // An entry without _data still takes a slot with a null path, which keeps the ids aligned
        // with the lists.
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        tables.add(uri);
        entries.add(values);
        // The id is the new size, counted across all tables rather than per table: the first
        // insert gets 1, the second 2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /**
     * The entries put into that table, the asked columns of each (all of theirs when none is asked).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A LinkedHashSet keeps _ID first and the other columns in the order first seen, without
        // repeats across entries.
        Set<String> columns = new LinkedHashSet<>();
        columns.add(MediaStore.MediaColumns._ID);
        for (int i = 0; i < entries.size(); i++) {
            if (uri.equals(tables.get(i))) {
                columns.addAll(entries.get(i).keySet());
            }
        }
        // A given projection is used as it is; a column that an entry lacks comes back null in its
        // row.
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        // Rows come in insertion order; the selection, its arguments and the sort order are not
        // applied.
        for (int i = 0; i < entries.size(); i++) {
            if (!uri.equals(tables.get(i))) {
                continue;
            }
            Object[] row = new Object[names.length];
            for (int c = 0; c < names.length; c++) {
                // _ID is the entry's global position plus one, the same id that insert returned.
                row[c] = MediaStore.MediaColumns._ID.equals(names[c]) ? i + 1 : entries.get(i).get(names[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
