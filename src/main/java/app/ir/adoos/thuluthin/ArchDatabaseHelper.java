/*
 * Wraps one SQLite database, ArchDB.db at version 1, for reading and writing rows of a SETTING
 * table keyed by dev_id. The constructor opens a writable database and stores it in a static
 * field. That field is shared by every instance, and insertSetting, querySetting and close all use
 * it. Because the field is static, the database opened by the most recently constructed helper is
 * the one every instance uses, and closing any instance closes it for all.
 */
package app.ir.adoos.thuluthin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import db.support.base.BaseDatabaseHelper;

public class ArchDatabaseHelper extends BaseDatabaseHelper {

    private static final String DB_NAME = "ArchDB.db";
    private static final int DB_VER = 1;
    /**
     * This field is static, so it is shared by all instances and replaced on each construction.
     */
    private static SQLiteDatabase database;

    public ArchDatabaseHelper(Context context, boolean createTable) {
        super(context, DB_NAME, null, DB_VER);
        String pkg_name = context.getApplicationInfo().dataDir;
        String destPath = pkg_name + "/" + "databases";
        database = getWritableDatabase();
    }


    /**
     * The values are passed as bind arguments, not spliced into the SQL. Only the SQL template is
     * logged, never the values. A null token or dev_id goes through String.valueOf(Object) and is
     * stored as the text "null".
     */
    public void insertSetting(String token, String dev_id){
        String sql = " INSERT INTO SETTING (token,dev_id) VALUES (?,?)";
        Log.d("test", "PremiumInfo INSERTED -----------------   " + sql + "\n");
        database.execSQL(sql, new Object[]{String.valueOf(token), String.valueOf(dev_id)});
    }

    /**
     * Returns the matching cursor already moved to its first row, or null when no row matches. The
     * caller owns the returned cursor. The column reads require columns named _id, counter, temp,
     * token and dev_id: getColumnIndex returns -1 for a missing one, and reading index -1 throws.
     */
    public Cursor querySetting(String dev_id){
        String sql = "SELECT * FROM SETTING WHERE dev_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(dev_id)});
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int id =  cursor.getInt( cursor.getColumnIndex("_id") );
            int counter =  cursor.getInt( cursor.getColumnIndex("counter") );
            String temp =  cursor.getString( cursor.getColumnIndex("temp") );
            String token =  cursor.getString( cursor.getColumnIndex("token") );
            String dev =  cursor.getString( cursor.getColumnIndex("dev_id") );
            return cursor;

        }else {
            return null;
        }
    }



    /**
     * Closes the shared static database before the parent helper closes its own state.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }
}
