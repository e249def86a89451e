/*
 * Stores favourite recordings as rows of a path and a name in one SQLite table, with an
 * autoincrement id for each row. The helper this class extends is expected to run the schema
 * string from createTable. Each instance method then opens the writable database from that helper
 * for its own statement. Insert, lookup by path, delete by id and delete-all all work on the same
 * table, and the list read maps every row to a RecorderModel.
 */
package com.symedor.voicechanger.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voicechanger.datalayers.model.RecorderModel;
import com.symedor.voicechanger.datalayers.storage.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class TableFavouriteRecording extends DbHelper {
    /*This is the table to save and list of favourite recordings*/
    public static final String TABLE_NAME = "FAVOURITERECORDING";

    /**
     * Key column. Under AUTOINCREMENT, SQLite hands out values from 1 upward, which is why 0 can
     * serve as the not-found result of the path lookup.
     */
    private static String _ID = "RECORDING_ID";

    //Column Names
    private static String RECORDING_PATH = "RECORDING_PATH";
    private static String RECORDING_NAME = "RECORDING_NAME";

    public TableFavouriteRecording(Context context) {
        super(context);
    }

    /**
     * Method that contains SQL Query to create the favourite recordings table
     *
     * @return SQl query statement to create a table
     */
    public static String createTable() {
        // Builds "CREATE TABLE IF NOT EXISTS FAVOURITERECORDING(RECORDING_ID integer primary key
        // autoincrement,RECORDING_PATH text,RECORDING_NAME text)". The IF NOT EXISTS guard lets
        // the statement run again against a database that already holds the table.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append("(")
                .append(_ID).append(" integer primary key  autoincrement").append(",")
                .append(RECORDING_PATH).append(" text").append(",")
                .append(RECORDING_NAME).append(" text")
                .append(")");
        return sql.toString();
    }

    /**
     * Method that inserts an item into the favourite recordings table
     */

    public void insertDataToFavouriteRecording(String filePath, String fileName) {
        // The path column has no uniqueness rule, so inserting the same path twice stores two
        // rows. Callers can check getDataFromExistingFavouritetable first.
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            values.put(RECORDING_PATH, filePath);
            values.put(RECORDING_NAME, fileName);

            // Inserting Row
            database.insert(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // If the try block throws, the trace is printed and the transaction ends without being
            // marked successful, so the insert is rolled back and the caller sees no error.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public List<RecorderModel> getFavouriteRecordings() {
        return getAllDataFromDetails();
    }

    private List<RecorderModel> getAllDataFromDetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(TABLE_NAME);
        Cursor cursor = database.rawQuery(sql.toString(), null);
        return getAllData(cursor);
    }

    private List<RecorderModel> getAllData(Cursor cursor) {
        List<RecorderModel> recordingsList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // The finally block always marks this transaction successful and ends it, whether or not
        // reading threw, and it also closes the cursor.
        database.beginTransaction();
        // looping through all rows and adding to list
        try {
            // A null cursor or an empty result gives an empty list, never null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column positions are looked up by name once, before the loop, so the order
                    // of columns in the table does not matter.
                    int _ID_Index = cursor.getColumnIndex(_ID);
                    int RECORDING_PATH_Index = cursor.getColumnIndex(RECORDING_PATH);
                    int RECORDING_NAME_Index = cursor.getColumnIndex(RECORDING_NAME);

                    while (!cursor.isAfterLast()) {
                        RecorderModel model = new RecorderModel();
                        model.setId(cursor.getInt(_ID_Index));
                        model.setFilePath(cursor.getString(RECORDING_PATH_Index));
                        model.setFileName(cursor.getString(RECORDING_NAME_Index));
                        // Adding to list
                        recordingsList.add(model);
                        cursor.moveToNext();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return recordingsList;
    }

    /**
     * Walks every row and keeps the id of the last row the cursor returns. With duplicate paths,
     * that row's id wins. A null or empty cursor gives 0. The cursor is closed here, so the caller
     * must not use it afterwards.
     */
    private int returnIdOfExistingFavouriteFile(Cursor cursor) {
        int idExist = 0;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int _ID_Index = cursor.getColumnIndex(_ID);
                    while (!cursor.isAfterLast()) {
                         idExist = cursor.getInt(_ID_Index);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return idExist;
    }

    /**
     * Matches the path exactly, using SQLite's default case-sensitive comparison, and returns the
     * id of a matching row or 0.
     */
    public int getDataFromExistingFavouritetable(String favfilePath) {
        int id = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(_ID)
                .append(" FROM ").append(TABLE_NAME).append(" WHERE ")
                .append(RECORDING_PATH)
                .append("=?");
        // the path is bound as an argument so quotes in it don't break the query
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(favfilePath)});
        id = returnIdOfExistingFavouriteFile(cursor);
        return id;
    }

    /**
     * itemId is bound as the id value. An id that is not present deletes nothing and raises no
     * error. This runs without an explicit transaction.
     */
    public void removeDataFromTable(String itemId) {
        SQLiteDatabase mySQLiteDatabase = this.getWritableDatabase();
        String[] whereArgs = new String[]{itemId};
        mySQLiteDatabase.delete(TABLE_NAME, _ID + "=? ", whereArgs);
    }

    /**
     * Removes every row but keeps the table. SQLite's AUTOINCREMENT counter is not reset, so new
     * ids continue after the highest one used before.
     */
    public void removeAllDataFromTable() {
        SQLiteDatabase mySQLiteDatabase = this.getWritableDatabase();
        mySQLiteDatabase.beginTransaction();
        mySQLiteDatabase.delete(TABLE_NAME, null, null);
        mySQLiteDatabase.setTransactionSuccessful();
        mySQLiteDatabase.endTransaction();
    }


}
