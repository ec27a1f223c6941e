/*
 * Keeps content-provider rows in memory, with one table per first path segment of the URI, created
 * on first use. Insert copies the values and gives each row an _id from a single counter. Query
 * returns the rows whose columns equal the selection arguments, and delete removes the row whose
 * id ends the URI. Update always reports zero rows and getType returns null. Tables and the
 * counter last as long as the provider object.
 */
package com.garvidor.ai.Zhilin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's calendar, or its media store, in memory: tables by the first path segment (calendars,
 * events, reminders; external), rows found by "COLUMN=?" conditions joined with AND, deleted by id.
 */
public class FakeCalendarProvider extends ContentProvider {

    /**
     * Package-private, so tests in this package can read stored rows directly. Each list keeps
     * rows in insertion order, which is also the order query returns them.
     */
    final Map<String, List<ContentValues>> tables = new HashMap<>();
    /**
     * Shared by every table, so ids never repeat across tables. The first insert gets _id 1.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /**
     * Supports only "COLUMN=?" equalities joined by " AND " with that exact spacing, and condition
     * i is checked against args[i]. Values are compared as strings, so a stored Long 2 matches "2"
     * and a missing column matches only the text "null". For example, "calendar_id=? AND title=?"
     * with {"2","Exam"} keeps a row only if both columns match. Fewer args than conditions throws.
     */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String[] conditions = selection.split(" AND ");
        for (int i = 0; i < conditions.length; i++) {
            String column = conditions[i].replace("=?", "").trim();
            if (!String.valueOf(row.get(column)).equals(args[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns follow the projection, so it must be non-null. A projected column absent from a
        // row becomes null in that cursor row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            if (matches(row, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values, so changing them after the insert does not alter the stored
        // row.
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        table(uri).add(row);
        // clearQuery drops any query parameters. For example, inserting via .../events?x=1 as id 4
        // returns .../events/4.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The selection is ignored and only the trailing id counts. Rows put straight into tables
        // need an _id too, since getAsLong is unboxed for the comparison.
        long id = ContentUris.parseId(uri);
        List<ContentValues> rows = table(uri);
        int before = rows.size();
        rows.removeIf(row -> row.getAsLong("_id") == id);
        // Returns 0 when no row had that id.
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
