/*
 * A SQLite helper for a single table, created on first open. Rows are keyed by the song id
 * together with the online flag, so the same id can be stored once for each source.
 */
package com.dranodex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranodex.model.Song;

/**
 * The user's playlist of songs, kept apart for songs from the server (online) and others.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE_PLAYLIST = "playlist";

    public DbHelper(Context context) {
        // The database file is songs.db at version 1; raising the version makes the system call
        // onUpgrade.
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes insertWithOnConflict below replace an existing row for
        // the same id and source instead of failing.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (song_id TEXT, online INTEGER, title TEXT, url TEXT,"
                + " image TEXT, duration TEXT, PRIMARY KEY (song_id, online))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addToPlaylist(Song song, boolean isOnline) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.getId());
        // SQLite has no boolean type, so the flag is stored as 1 or 0, matching what
        // removeFromPlaylist compares against.
        values.put("online", isOnline ? 1 : 0);
        values.put("title", song.getTitle());
        values.put("url", song.getUrl());
        values.put("image", song.getImage());
        values.put("duration", song.getDuration());
        getWritableDatabase().insertWithOnConflict(TABLE_PLAYLIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFromPlaylist(String id, boolean isOnline) {
        // Deletes only the row for that id and source. The flag is passed as the text "1" or "0"
        // because selection arguments are strings.
        getWritableDatabase().delete(TABLE_PLAYLIST, "song_id = ? AND online = ?",
                new String[]{id, isOnline ? "1" : "0"});
    }
}
