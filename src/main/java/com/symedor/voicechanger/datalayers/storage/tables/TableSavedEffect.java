/*
 * Keeps one SQLite row for each saved voice-effect result. Each row pairs the raw recording's path
 * and name with the saved output's path and name, plus effect ids, gender and speed values, two
 * dates and two text flags. Rows are written by the insert and update methods, found by id, raw
 * path or saved path, and read back into AudioEffectModel objects, either one at a time or as a
 * full list. While the full list is built, each row's saved path is checked against
 * TableFavouriteRecording, so each model carries a favourite flag. Every method opens the writable
 * database from the extended helper itself, and 0 stands for no matching id.
 */
package com.symedor.voicechanger.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.datalayers.model.RecorderModel;
import com.symedor.voicechanger.datalayers.storage.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class TableSavedEffect extends DbHelper {

    public static final String TABLE_NAME = "tblEffect";

    /**
     * Key column, autoincremented from 1. That is why lookups can use 0 as their not-found value.
     */
    private static String _ID = "Effect_ID";

    /*Column Names*/
    private static String RAW_FILE_PATH = "rawFilePath";
    /**
     * These strings are the column names in tables already created. createTable only builds a
     * table when it is missing, so changing any string here would leave existing tables with the
     * old name and make reads miss that column.
     */
    private static String RAW_FILE_NAME = "rawFileName";
    private static String SAVED_FILEPATH = "savedFilePath";
    private static String SAVED_FILENAME = "savedFileName";
    private static String BG_EFFECT_ID = "bgEffectId";
    private static String VOICE_EFFECT_ID = "voiceEffectId";
    private static String GENDER_VALUE = "genderValue";
    private static String VOICE_SPEED = "voiceSpeed";
    private static String EFFECT_CREATED_DATE = "createDtae";
    private static String EFFECT_MODIFIED_DATE = "modifiedDate";
    private static String RAW_FILE_FOUND = "rowFileFound";
    private static String IS_EDITABLE = "isEditable";


    public TableSavedEffect(Context context) {
        super(context);
    }

    /**
     * The two dates and both flags are text columns, and the ids, gender and speed are integers.
     * Column order in the statement does not matter to the reads, because they look every column
     * up by name with getColumnIndex.
     */
    public static String createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append("(")
                .append(_ID).append(" integer primary key  autoincrement").append(",")
                .append(RAW_FILE_NAME).append(" text").append(",")
                .append(RAW_FILE_PATH).append(" text").append(",")
                .append(SAVED_FILENAME).append(" text").append(",")
                .append(SAVED_FILEPATH).append(" text").append(",")

                .append(BG_EFFECT_ID).append(" integer").append(",")
                .append(VOICE_EFFECT_ID).append(" integer").append(",")
                .append(GENDER_VALUE).append(" integer").append(",")
                .append(VOICE_SPEED).append(" integer").append(",")
                .append(EFFECT_CREATED_DATE).append(" text").append(",")
                .append(EFFECT_MODIFIED_DATE).append(" text").append(",")

                .append(RAW_FILE_FOUND).append(" text").append(",")
                .append(IS_EDITABLE).append(" text")

                .append(")");
        return sql.toString();

    }

    /*Method to insert data into the audio effect library*/
    public void insertDataToEffectOfAudioRecording(String rawFilePath, String rawFileName, String savedFileName,
                                                   String savedFilePath, int bgEffectId, int voiceEffectId, int genderValue,
                                                   int voiceSpeedValue, String createdDate, String modifiedDate, String isRawFileFound, String isEditableValue) {
        // savedFileName comes before savedFilePath in the parameters, unlike the raw pair. Both
        // are Strings, so a swapped call still compiles. No duplicate check runs here; callers can
        // use the raw-path or saved-path lookup to choose between this and updateAudioFiles.
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            values.put(RAW_FILE_NAME, rawFileName);
            values.put(RAW_FILE_PATH, rawFilePath);
            values.put(SAVED_FILENAME, savedFileName);
            values.put(SAVED_FILEPATH, savedFilePath);
            values.put(BG_EFFECT_ID, bgEffectId);
            values.put(VOICE_EFFECT_ID, voiceEffectId);
            values.put(GENDER_VALUE, genderValue);
            values.put(VOICE_SPEED, voiceSpeedValue);
            // Dates are stored as the text given, but reads convert them with getLong. They
            // therefore need to be numeric strings, because SQLite reads non-numeric text back as
            // 0.
            values.put(EFFECT_CREATED_DATE, createdDate);
            values.put(EFFECT_MODIFIED_DATE, modifiedDate);
            values.put(RAW_FILE_FOUND, isRawFileFound);
            values.put(IS_EDITABLE, isEditableValue);
            // Inserting Row
            database.insert(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // A throw here prints the trace and ends the transaction unmarked, so nothing is
            // stored and the caller is not told.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * The id is placed into the SQL as a quoted literal: rowid 7 gives "SELECT * FROM tblEffect
     * WHERE Effect_ID='7'". The integer affinity of the key column makes SQLite compare '7' as the
     * number 7. With no match, the result is an empty model rather than null.
     */
    public AudioEffectModel getDataFromSavedAudioEffect(long rowid) {
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(_ID).append("=").append("'").append(rowid).append("'");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        return getSingleDataFromDB(cursor);
    }


    /**
     * Exact, case-sensitive match on the raw path. Returns the id of the last matching row the
     * cursor yields, or 0 when no row matches.
     */
    public int getDataFromExistingRawPath(String rawFilePath) {
        int id = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(_ID)
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(RAW_FILE_PATH)
                .append("=?");
        // the path is bound as an argument so quotes in it don't break the query
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(rawFilePath)});
        id = returnIdOfExistingFile(cursor);

        return id;

    }

    /**
     * Same lookup as getDataFromExistingRawPath, but against the saved-file path column.
     */
    public int getDataFromExistingSavedPath(String savedFilePath) {
        int id = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(_ID)
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(SAVED_FILEPATH)
                .append("=?");
        // the path is bound as an argument so quotes in it don't break the query
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(savedFilePath)});
        id = returnIdOfExistingFile(cursor);

        return id;
    }

    /**
     * Reads only the key column and keeps the last row's value. A null or empty cursor leaves the
     * starting 0. If reading throws partway, the id read so far is returned. The cursor is always
     * closed here.
     */
    private int returnIdOfExistingFile(Cursor cursor) {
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
     * The model is created before the cursor is checked, so the caller gets a non-null object even
     * when no row matched. In that case its fields are left unset.
     */
    private AudioEffectModel getSingleDataFromDB(Cursor cursor) {
        AudioEffectModel audioEffectModelObj = null;
        try {
            audioEffectModelObj = new AudioEffectModel();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int _ID_index = cursor.getColumnIndex(_ID);
                    int RAW_FILE_NAME_Index = cursor.getColumnIndex(RAW_FILE_NAME);
                    int RAW_FILE_PATH_index = cursor.getColumnIndex(RAW_FILE_PATH);
                    int SAVED_FILENAME_index = cursor.getColumnIndex(SAVED_FILENAME);
                    int SAVED_FILEPATH_index = cursor.getColumnIndex(SAVED_FILEPATH);
                    int BG_EFFECT_ID_index = cursor.getColumnIndex(BG_EFFECT_ID);
                    int VOICE_EFFECT_ID_index = cursor.getColumnIndex(VOICE_EFFECT_ID);
                    int GENDER_VALUE_index = cursor.getColumnIndex(GENDER_VALUE);
                    int VOICE_SPEED_index = cursor.getColumnIndex(VOICE_SPEED);
                    int EFFECT_CREATED_DATE_index = cursor.getColumnIndex(EFFECT_CREATED_DATE);
                    int EFFECT_MODIFIED_DATE_index = cursor.getColumnIndex(EFFECT_MODIFIED_DATE);
                    int RAW_FILE_FOUND_index = cursor.getColumnIndex(RAW_FILE_FOUND);
                    int IS_EDITABLE_index = cursor.getColumnIndex(IS_EDITABLE);

                    // Every row overwrites the same object, so the last row's values remain. A
                    // lookup by primary key yields at most one row.
                    while (!cursor.isAfterLast()) {
                        audioEffectModelObj.setId(cursor.getInt(_ID_index));
                        audioEffectModelObj.setRawFileName(cursor.getString(RAW_FILE_NAME_Index));
                        audioEffectModelObj.setRawFilePath(cursor.getString(RAW_FILE_PATH_index));
                        audioEffectModelObj.setSavedFileName(cursor.getString(SAVED_FILENAME_index));
                        audioEffectModelObj.setSavedFilePath(cursor.getString(SAVED_FILEPATH_index));
                        audioEffectModelObj.setBgEffectId(cursor.getInt(BG_EFFECT_ID_index));
                        audioEffectModelObj.setVoiceEffectId(cursor.getInt(VOICE_EFFECT_ID_index));
                        audioEffectModelObj.setGenderValue(cursor.getInt(GENDER_VALUE_index));
                        audioEffectModelObj.setVoiceSpeedValue(cursor.getInt(VOICE_SPEED_index));
                        // Both dates were stored as text and come back through getLong here.
                        audioEffectModelObj.setCreatedDate(cursor.getLong(EFFECT_CREATED_DATE_index));
                        audioEffectModelObj.setModifiedDate(cursor.getLong(EFFECT_MODIFIED_DATE_index));
                        audioEffectModelObj.setIsRawFileFound(cursor.getString(RAW_FILE_FOUND_index));
                        audioEffectModelObj.setIsEditable(cursor.getString(IS_EDITABLE_index));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return audioEffectModelObj;
    }


    /**
     * Overwrites every column except the id and the created date, so the created date keeps its
     * inserted value. rowId is bound as a string. An unknown rowId updates nothing and raises no
     * error. The parameter order again puts savedFileName before savedFilePath.
     */
    public void updateAudioFiles(int rowId, String rawFilePath, String rawFileName, String savedFileName,
                                 String savedFilePath, int bgEffectId, int voiceEffectId, int genderValue,
                                 int voiceSpeedValue, String modifiedDate, String isRawFileFound, String isEditableValue) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String whereClause = _ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(rowId)};
        ContentValues values = new ContentValues();
        try {
            values.put(RAW_FILE_PATH, rawFilePath);
            values.put(RAW_FILE_NAME, rawFileName);
            values.put(SAVED_FILEPATH, savedFilePath);
            values.put(SAVED_FILENAME, savedFileName);
            values.put(BG_EFFECT_ID, bgEffectId);
            values.put(VOICE_EFFECT_ID, voiceEffectId);
            values.put(GENDER_VALUE, genderValue);
            values.put(VOICE_SPEED, voiceSpeedValue);
            values.put(EFFECT_MODIFIED_DATE, modifiedDate);
            values.put(RAW_FILE_FOUND, isRawFileFound);
            values.put(IS_EDITABLE, isEditableValue);

            // Updating Row
            database.update(TABLE_NAME, values, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * itemId is bound as the key value, so it must hold the decimal id, such as "12". The delete
     * runs without an explicit transaction and leaves the favourites table as it is.
     */
    public void removeDataFromTable(String itemId) {
        SQLiteDatabase mySQLiteDatabase = this.getWritableDatabase();
        String[] whereArgs = new String[]{itemId};
        mySQLiteDatabase.delete(TABLE_NAME, _ID + "=? ", whereArgs);
    }

    /**
     * The context is passed down so that each listed row can be checked against the favourites
     * table.
     */
    public List<AudioEffectModel> getSavedAudioEffectData(Context mContext) {
        return getAllDataFromDetails(mContext);
    }

    private List<AudioEffectModel> getAllDataFromDetails(Context mContext) {
        SQLiteDatabase database = this.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(TABLE_NAME);
        Cursor cursor = database.rawQuery(sql.toString(), null);
        return getAllData(mContext, cursor);
    }

    /**
     * Reads inside a transaction that the finally block marks successful and ends, even after an
     * exception. The cursor is closed there too. A null or empty cursor gives an empty list.
     */
    private List<AudioEffectModel> getAllData(Context mContext, Cursor cursor) {
        List<AudioEffectModel> audioRecordingsList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        // looping through all rows and adding to list
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column positions are found by name once, before the loop, and reused for
                    // every row.
                    int _ID_index = cursor.getColumnIndex(_ID);
                    int RAW_FILE_NAME_Index = cursor.getColumnIndex(RAW_FILE_NAME);
                    int RAW_FILE_PATH_index = cursor.getColumnIndex(RAW_FILE_PATH);
                    int SAVED_FILENAME_index = cursor.getColumnIndex(SAVED_FILENAME);
                    int SAVED_FILEPATH_index = cursor.getColumnIndex(SAVED_FILEPATH);
                    int BG_EFFECT_ID_index = cursor.getColumnIndex(BG_EFFECT_ID);
                    int VOICE_EFFECT_ID_index = cursor.getColumnIndex(VOICE_EFFECT_ID);
                    int GENDER_VALUE_index = cursor.getColumnIndex(GENDER_VALUE);
                    int VOICE_SPEED_index = cursor.getColumnIndex(VOICE_SPEED);
                    int EFFECT_CREATED_DATE_index = cursor.getColumnIndex(EFFECT_CREATED_DATE);
                    int EFFECT_MODIFIED_DATE_index = cursor.getColumnIndex(EFFECT_MODIFIED_DATE);
                    int RAW_FILE_FOUND_index = cursor.getColumnIndex(RAW_FILE_FOUND);
                    int IS_EDITABLE_index = cursor.getColumnIndex(IS_EDITABLE);
                    while (!cursor.isAfterLast()) {
                        // A new model is made for each row, so list entries share no state.
                        AudioEffectModel audioModel = new AudioEffectModel();
                        audioModel.setId(cursor.getInt(_ID_index));
                        audioModel.setRawFileName(cursor.getString(RAW_FILE_NAME_Index));
                        audioModel.setRawFilePath(cursor.getString(RAW_FILE_PATH_index));
                        audioModel.setSavedFileName(cursor.getString(SAVED_FILENAME_index));
                        audioModel.setSavedFilePath(cursor.getString(SAVED_FILEPATH_index));
                        audioModel.setBgEffectId(cursor.getInt(BG_EFFECT_ID_index));
                        audioModel.setVoiceEffectId(cursor.getInt(VOICE_EFFECT_ID_index));
                        audioModel.setGenderValue(cursor.getInt(GENDER_VALUE_index));
                        audioModel.setVoiceSpeedValue(cursor.getInt(VOICE_SPEED_index));
                        audioModel.setCreatedDate(cursor.getLong(EFFECT_CREATED_DATE_index));
                        audioModel.setModifiedDate(cursor.getLong(EFFECT_MODIFIED_DATE_index));
                        audioModel.setIsRawFileFound(cursor.getString(RAW_FILE_FOUND_index));
                        audioModel.setIsEditable(cursor.getString(IS_EDITABLE_index));
                        // Each row reloads the whole favourites table. With 10 effects and 5
                        // favourites, that is 10 extra queries and up to 50 path comparisons.
                        audioModel.setFavourite(isAlreadyFavoriteItem(mContext, audioModel.getSavedFilePath()));
                        // Adding to list
                        audioRecordingsList.add(audioModel);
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
        return audioRecordingsList;

    }

    /**
     * Paths are matched ignoring case, so two paths that differ only in letter case count as the
     * same favourite. A null filePath is no favourite.
     */
    private boolean isAlreadyFavoriteItem(Context mContext, String filePath) {
        boolean isFavorite = false;
        // A new favourites-table helper is built on every call from the given context.
        TableFavouriteRecording tableFavouriteRecording = new TableFavouriteRecording(mContext);
        List<RecorderModel> favouriteItems = tableFavouriteRecording.getFavouriteRecordings();
        // The favourites list comes back non-null, so this test only skips the loop when the
        // favourites table is empty.
        if (favouriteItems.size() != 0) {
            for (RecorderModel recorderModelObj : favouriteItems) {
                // filePath is tested for null first, so a row with no saved path is never a
                // favourite. A favourite whose stored path is null simply fails equalsIgnoreCase.
                if (filePath != null && filePath.equalsIgnoreCase(recorderModelObj.getFilePath())) {
                    isFavorite = true;
                    // Stops at the first match, since one match is enough to mark the item.
                    break;
                }
            }
        }
        return isFavorite;
    }
}
