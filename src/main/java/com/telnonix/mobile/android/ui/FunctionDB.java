package com.telnonix.mobile.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnonix.mobile.android.model.AppFunctionality;
import com.telnonix.mobile.android.model.Functionality;

import java.util.ArrayList;
import java.util.List;

/**
 * The local SQLite list of the functions the user may use, one row per function code.
 */
public class FunctionDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "functions.db";
    private static final int DATABASE_VERSION = 1;

    public FunctionDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE functionality (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored list with the codes of the user's AppFunctionality rows.
     */
    public void setFunctions(List<AppFunctionality> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("functionality", null, null);
            for (AppFunctionality row : rows) {
                db.execSQL("INSERT INTO functionality (code) VALUES (?)", new Object[]{row.getString("code")});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * One entry per stored row with the given code; empty when the user lacks that function.
     * Callers make a new FunctionDB for each lookup, so the database is closed afterwards.
     */
    public List<Functionality> getAllFunctionsCode(String code) {
        List<Functionality> functions = new ArrayList<Functionality>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT code FROM functionality WHERE code = ?",
                new String[]{code});
        try {
            while (cursor.moveToNext()) {
                functions.add(new Functionality());
            }
        } finally {
            cursor.close();
            close();
        }
        return functions;
    }
}
