/*
 * Stores translation history in one SQLite table, with one row per pair of source and target text,
 * a language tag for each, a creation timestamp and a favorite flag. Callers must call openForRead
 * or openForWrite first, since every query method uses the database those set, and close releases
 * it through the helper. Inserting a pair that is already present replaces the old row, and
 * favorites are marked separately through updateFavorite.
 */
package calvora.hinditotamiltranslator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TranslationDatabase {
    private DatabaseHelper dbHelper;
    /**
     * Stays null until an open method runs; every other method dereferences it.
     */
    private SQLiteDatabase database;
    private Context context;

    TranslationDatabase(Context context) {
        this.context = context;
    }

    /**
     * Creates the table when the database file is first made. onUpgrade does nothing, so a version
     * change keeps the existing table unchanged.
     */
    public class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE(strlang1, strlang2) is the constraint that insertEntry's CONFLICT_REPLACE
            // acts on.
            db.execSQL("create table translator (_id integer primary key autoincrement, strlang1 text not null , " +
                    "strlang2 text not null , taglang1 text not null, taglang2 text not null, created_at text not null, " +
                    "fav text not null," +
                    "UNIQUE ( strlang1, strlang2));");
        }


        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }

    private String currentTimestamp()
    {
        // Gives local time with no zone, formatted with the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    TranslationDatabase openForRead() {
        // Each open makes a new helper for the same file at version 2, replacing any earlier one
        // in dbHelper.
        dbHelper = new DatabaseHelper(context, "MY_DATABASE", null, 2);
        database = dbHelper.getReadableDatabase();
        return this;
    }

    void openForWrite()
    {
        dbHelper = new DatabaseHelper(context, "MY_DATABASE", null, 2);
        database = dbHelper.getWritableDatabase();
    }

    void clearAll()
    {
        database.delete("translator", null, null);
    }

    void updateFavorite(String strlang1, String strlang2, String taglang1, String taglang2, String fav) {
        // Values are bound through ? placeholders, and all four columns must match, so a row with
        // a different tag is not touched. SQLite column names ignore case, so strLang2 matches
        // strlang2.
        database.execSQL("update translator set fav = ? where strlang1 = ? and strLang2 = ? and taglang1 = ? and taglang2 = ?", new String[]{fav, strlang1, strlang2, taglang1, taglang2});
    }

    Cursor getFavorites()
    {
        // Only rows set to "1" through updateFavorite appear here, since insertEntry always writes
        // "0". The caller owns the returned cursor and must close it.
        Cursor cursor = database.rawQuery("select * from translator where fav = ? ", new String[]{"1"});
        return cursor;
    }

    Cursor getHistory()
    {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.rawQuery("select * from translator", null);
        return cursor;
    }

    public void close() {
        dbHelper.close();
    }

    void deleteById(int id)
    {
        // The int is concatenated into the where clause; an id with no matching row deletes
        // nothing.
        database.delete("translator", "_id=" + id, null);
    }

    void insertEntry(String strlang1, String strlang2, String taglang1, String taglang2)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("strlang1", strlang1);
        contentValues.put("strlang2", strlang2);
        contentValues.put("taglang1", taglang1);
        contentValues.put("taglang2", taglang2);
        contentValues.put("created_at", currentTimestamp());
        contentValues.put("fav", "0");

        // Replacing a duplicate pair deletes the old row, so the new one gets a new _id and
        // created_at, and fav goes back to "0" even if the pair was a favorite.
        database.insertWithOnConflict("translator", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
