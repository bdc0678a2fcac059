/**
 * Stand-in for ActiveAndroid (a local SQLite ORM, not served on Maven Central): holds the app's
 * database, its transactions, and the mapping of Model classes to tables.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
	/** Name of the row id column every table gets. */
	static final String ID = "Id";

	private static SQLiteDatabase database;
	private static final Set<Class<?>> ready = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/** Opens (creating it if needed) the database of the app that owns this context. */
	public static synchronized void initialize(Context context) {
		// The file is named after the package, unlike ActiveAndroid, which takes the name from the
		// manifest's AA_DB_NAME (default Application.db).
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, context.getPackageName() + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		database = helper.getWritableDatabase();
		ready.clear();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			throw new IllegalStateException("ActiveAndroid is not initialized: the Application must extend com.activeandroid.app.Application");
		}
		return database;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	public static String getTableName(Class<? extends Model> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	/** The @Column fields of the class and its superclasses, by column name. */
	static Map<String, Field> columns(Class<?> type) {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column != null && !fields.containsKey(column.name())) {
					f.setAccessible(true);
					fields.put(column.name(), f);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) return "INTEGER";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		throw new IllegalArgumentException("Unsupported column type " + t.getName());
	}

	/**
	 * Creates the table of the class if it is missing, and adds the columns of this class that the
	 * table lacks (two classes may share one table). Returns the quoted table name.
	 */
	public static synchronized String prepareTable(Class<? extends Model> type) {
		// Tables are made on first use of a class here, unlike ActiveAndroid, which creates them
		// for all models when the database is created.
		String table = "\"" + getTableName(type) + "\"";
		if (ready.contains(type)) {
			return table;
		}
		SQLiteDatabase db = getDatabase();
		Map<String, Field> fields = columns(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> e : fields.entrySet()) {
			sql.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
		}
		db.execSQL(sql.append(")").toString());
		Set<String> existing = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				existing.add(c.getString(c.getColumnIndex("name")).toLowerCase());
			}
		} finally {
			c.close();
		}
		for (Map.Entry<String, Field> e : fields.entrySet()) {
			if (!existing.contains(e.getKey().toLowerCase())) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + e.getKey() + "\" " + sqlType(e.getValue().getType()));
			}
		}
		ready.add(type);
		return table;
	}

	/** Builds an object of the class from the current row of the cursor. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			int idIndex = cursor.getColumnIndex(ID);
			if (idIndex >= 0 && !cursor.isNull(idIndex)) {
				model.rowId = cursor.getLong(idIndex);
			}
			for (Map.Entry<String, Field> e : columns(type).entrySet()) {
				int i = cursor.getColumnIndex(e.getKey());
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				Field f = e.getValue();
				Class<?> t = f.getType();
				if (t == String.class) f.set(model, cursor.getString(i));
				else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
				else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
				else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
				else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
				else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot load " + type.getName(), e);
		}
	}

	/** Binds one value to the 1-based parameter index of the statement or query. */
	public static void bind(SQLiteProgram program, int index, Object v) {
		if (v instanceof Model) v = ((Model) v).rowId;
		if (v == null) program.bindNull(index);
		else if (v instanceof Boolean) program.bindLong(index, (Boolean) v ? 1 : 0);
		else if (v instanceof Double || v instanceof Float) program.bindDouble(index, ((Number) v).doubleValue());
		else if (v instanceof Number) program.bindLong(index, ((Number) v).longValue());
		else program.bindString(index, v.toString());
	}
}
