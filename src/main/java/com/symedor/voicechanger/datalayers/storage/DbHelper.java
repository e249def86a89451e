/*
 * Opens the local SQLite database and creates both tables on first open. On a version change it
 * drops and recreates them, which discards every stored row. Both database getters hand out one
 * static connection, opened writable and shared across all DbHelper instances while it stays open.
 */
package com.symedor.voicechanger.datalayers.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symedor.voicechanger.datalayers.storage.tables.TableFavouriteRecording;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favouriteRecording.db";
    private static final int DATABASE_VERSION = 1;
    private static SQLiteDatabase writableDb;
    private Context context;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableFavouriteRecording.createTable());
        db.execSQL(TableSavedEffect.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These literal names must match the tables created by the table classes for the drop to
        // remove them before onCreate runs.
        db.execSQL("DROP TABLE IF EXISTS FAVOURITERECORDING");
        db.execSQL("DROP TABLE IF EXISTS tblEffect");
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The connection is reopened only if none exists yet or a caller has closed it.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = super.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Reads also receive the writable connection, so readers and writers share one handle.
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = super.getWritableDatabase();
        }
        return writableDb;
    }
}
