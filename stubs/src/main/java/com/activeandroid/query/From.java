/**
 * Stand-in for ActiveAndroid's From (a local SQLite ORM, not served on Maven Central): the
 * clauses of a select or delete over one Model class's table, with `?` values bound in order.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> type;
	private final boolean delete;
	private String where;
	private final List<Object> arguments = new ArrayList<Object>();
	private String groupBy;
	private String orderBy;

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	/** Adds a condition (joined to earlier ones with AND); each `?` takes the next argument. */
	public From where(String clause, Object... args) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		if (args != null) {
			for (Object arg : args) {
				arguments.add(arg);
			}
		}
		return this;
	}

	public From groupBy(String groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public String toSql() {
		StringBuilder sql = new StringBuilder(delete ? "DELETE FROM " : "SELECT * FROM ");
		sql.append('"').append(ActiveAndroid.getTableName(type)).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	/** Runs the statement; a select returns its rows (empty when none), a delete an empty list. */
	public <T extends Model> List<T> execute() {
		ArrayList<T> result = new ArrayList<T>();
		if (delete) {
			ActiveAndroid.prepareTable(type);
			ActiveAndroid.getDatabase().execSQL(toSql(), arguments.toArray());
		} else {
			query(toSql(), result);
		}
		return result;
	}

	/** The first row of the select, or null when there is none. */
	public <T extends Model> T executeSingle() {
		ArrayList<T> result = new ArrayList<T>();
		query(toSql() + " LIMIT 1", result);
		return result.isEmpty() ? null : result.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> void query(String sql, List<T> into) {
		ActiveAndroid.prepareTable(type);
		Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int i = 0; i < arguments.size(); i++) {
					ActiveAndroid.bind(query, i + 1, arguments.get(i));
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
		try {
			while (cursor.moveToNext()) {
				into.add((T) ActiveAndroid.load(type, cursor));
			}
		} finally {
			cursor.close();
		}
	}
}
