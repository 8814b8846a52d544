/*
 * Process-wide SQLiteOpenHelper for one table. initializeInstance must run before getInstance,
 * which returns null until then. The first time the database is opened, onCreate builds the table
 * and inserts one row per data line of the asset. Raising the version drops every row and reloads
 * from the asset.
 */
package com.teldenia.android.mycalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The one helper of the holiday database. On creation the table is filled from the asset
 * holidays.csv, whose lines read "type,date_start,date_end,states,name".
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

    static final String TABLE_MY_CALENDAR = "my_calendar";
    private static final String DATABASE_NAME = "mycalendar.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATA_FILE = "holidays.csv";

    private static SQLiteDBHelper instance;

    private final Context mContext;

    private SQLiteDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Makes the helper on the first call; later calls keep it.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton does not keep whichever activity
            // first called it.
            instance = new SQLiteDBHelper(context.getApplicationContext());
        }
    }

    public static synchronized SQLiteDBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MY_CALENDAR + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, type INTEGER NOT NULL, date_start TEXT NOT NULL, date_end TEXT, states TEXT NOT NULL)");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped as comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Limit 5 keeps commas inside the name whole in fields[4] and keeps empty fields.
                // For example, "1,2026-12-25,,,Christmas Day" gives type 1, an empty end date and
                // empty states. A line with fewer than four commas throws
                // ArrayIndexOutOfBoundsException.
                String[] fields = line.split(",", 5);
                ContentValues values = new ContentValues();
                values.put("type", Integer.parseInt(fields[0]));
                values.put("date_start", fields[1]);
                // An empty end field is stored as NULL, which the queries read as a one-day
                // holiday.
                values.put("date_end", fields[2].isEmpty() ? null : fields[2]);
                values.put("states", fields[3]);
                values.put("name", fields[4]);
                // insertOrThrow throws when a row is rejected, so creation fails and is not kept
                // half-filled, since SQLiteOpenHelper runs onCreate in a transaction.
                db.insertOrThrow(TABLE_MY_CALENDAR, null, values);
            }
            reader.close();
        } catch (IOException ex) {
            // onCreate cannot throw checked exceptions, so a missing or unreadable asset surfaces
            // as a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_CALENDAR);
        onCreate(db);
    }
}
