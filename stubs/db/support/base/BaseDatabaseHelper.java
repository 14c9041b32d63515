// Stand-in for the database helper library: an SQLiteOpenHelper that creates a new database from
// the schema shipped in the app's assets at databases/<name without extension>.sql.
package db.support.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String schemaPath;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        int dot = name.lastIndexOf('.');
        this.schemaPath = "databases/" + (dot > 0 ? name.substring(0, dot) : name) + ".sql";
    }

    /** Runs each ';'-separated statement of the schema. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String schema;
        try (InputStream in = context.getAssets().open(schemaPath)) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read schema " + schemaPath, e);
        }
        for (String statement : schema.split(";")) {
            if (!statement.isBlank()) {
                db.execSQL(statement.trim());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
