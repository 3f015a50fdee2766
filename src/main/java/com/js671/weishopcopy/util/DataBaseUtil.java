/*
 * Opens the app database through FinalDb.create at schema version 3 on every call.
 */
package com.js671.weishopcopy.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.FinalDb;

public class DataBaseUtil {

	public static FinalDb getFinalDB(Context context) {
		FinalDb finalDb = FinalDb.create(context,
				"databaseName", true, 3,
				new OnDbUpdateListener());
		return finalDb;
	}

	private static class OnDbUpdateListener implements FinalDb.DbUpdateListener{

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// These checks read the version stored in the database, not oldVersion, and the steps
			// add up: a version 1 database gets both columns, while a version 2 database gets only
			// myGoodId.
			if (db.getVersion() < 2) {
				db.execSQL("alter table GoodCopyStatus " + "add status varchar(100);");
			}
            if (db.getVersion() < 3) {
                db.execSQL("alter table GoodCopyStatus " + "add myGoodId varchar(20);");
            }
		}
	}
}
