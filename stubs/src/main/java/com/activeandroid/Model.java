/**
 * Stand-in for ActiveAndroid's Model (a local SQLite ORM, not served on Maven Central): an object
 * stored as one row of its class's table.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Model {
	/** Id of the row this object was loaded from or saved to; null when it has none. */
	Long rowId;

	public Model() {
	}

	/** Inserts the object, or updates the row it was loaded from or saved to before. */
	public void save() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		String table = ActiveAndroid.prepareTable(getClass());
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		try {
			for (Map.Entry<String, Field> e : ActiveAndroid.columns(getClass()).entrySet()) {
				names.add("\"" + e.getKey() + "\"");
				values.add(e.getValue().get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (rowId != null) {
			StringBuilder sql = new StringBuilder("UPDATE " + table + " SET \"" + ActiveAndroid.ID + "\" = \"" + ActiveAndroid.ID + "\"");
			for (String name : names) {
				sql.append(", ").append(name).append(" = ?");
			}
			SQLiteStatement update = db.compileStatement(sql.append(" WHERE \"" + ActiveAndroid.ID + "\" = ?").toString());
			try {
				for (int i = 0; i < values.size(); i++) {
					ActiveAndroid.bind(update, i + 1, values.get(i));
				}
				update.bindLong(values.size() + 1, rowId);
				if (update.executeUpdateDelete() > 0) {
					return;
				}
			} finally {
				update.close();
			}
		}
		// never saved, or its row was deleted since: a new row
		StringBuilder sql = new StringBuilder("INSERT INTO " + table);
		if (names.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			sql.append(" (").append(android.text.TextUtils.join(", ", names)).append(") VALUES (?");
			for (int i = 1; i < names.size(); i++) {
				sql.append(", ?");
			}
			sql.append(")");
		}
		SQLiteStatement insert = db.compileStatement(sql.toString());
		try {
			for (int i = 0; i < values.size(); i++) {
				ActiveAndroid.bind(insert, i + 1, values.get(i));
			}
			rowId = insert.executeInsert();
		} finally {
			insert.close();
		}
	}

	/** Deletes the row of this object, if it has one. */
	public void delete() {
		if (rowId == null) {
			return;
		}
		String table = ActiveAndroid.prepareTable(getClass());
		ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table + " WHERE \"" + ActiveAndroid.ID + "\" = ?",
				new Object[] { rowId });
		rowId = null;
	}
}
