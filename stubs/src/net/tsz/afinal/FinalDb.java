package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Stand-in for afinal's FinalDb, written for this project from its callers: beans stored in SQLite.
 * The table is named by @Table (or the class name with '.' as '_'); the id column comes from @Id or a
 * field named id/_id (INTEGER PRIMARY KEY AUTOINCREMENT); the other String/int/long/boolean/double
 * fields are columns. A table is created on first use. Where strings are the caller's SQL.
 */
public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	/**
	 * Fields of any other type are skipped, so a boxed Integer, float or Date field is not stored
	 * here, while afinal maps those types too.
	 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class,
			long.class, boolean.class, double.class);

	private final SQLiteOpenHelper helper;
	private final boolean debug;

	private FinalDb(Context context, String dbName, boolean debug, int dbVersion,
			final DbUpdateListener listener) {
		this.debug = debug;
		helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// The listener is called here without a null check, while afinal drops every table
				// on a version change when no listener was given.
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		};
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener listener) {
		// Each call builds a new instance here, while afinal hands back one cached FinalDb per
		// database name.
		return new FinalDb(context, dbName, isDebug, dbVersion, listener);
	}

	public void save(Object entity) {
		Bean bean = new Bean(entity.getClass());
		SQLiteDatabase db = open(bean);
		try {
			db.insert(bean.table, null, bean.values(entity));
		} finally {
			// The database is closed after every call here, while afinal opens it once when the
			// FinalDb is made and keeps it open.
			helper.close();
		}
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) {
		Bean bean = new Bean(entity.getClass());
		SQLiteDatabase db = open(bean);
		try {
			db.update(bean.table, bean.values(entity), "\"" + bean.idColumn + "\"=?",
					new String[] { String.valueOf(bean.get(bean.id, entity)) });
		} finally {
			helper.close();
		}
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		Bean bean = new Bean(clazz);
		SQLiteDatabase db = open(bean);
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = db.rawQuery(log("SELECT * FROM " + bean.table + " WHERE " + strWhere), null);
			try {
				while (cursor.moveToNext()) {
					T row = clazz.getDeclaredConstructor().newInstance();
					bean.read(cursor, bean.id, bean.idColumn, row);
					for (Field f : bean.fields) {
						bean.read(cursor, f, f.getName(), row);
					}
					list.add(row);
				}
			} finally {
				cursor.close();
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			helper.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		Bean bean = new Bean(clazz);
		SQLiteDatabase db = open(bean);
		try {
			db.execSQL(log("DELETE FROM " + bean.table + " WHERE " + strWhere));
		} finally {
			helper.close();
		}
	}

	private SQLiteDatabase open(Bean bean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + bean.table + " (\""
				+ bean.idColumn + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : bean.fields) {
			sql.append(", \"").append(f.getName()).append('"');
		}
		db.execSQL(log(sql.append(')').toString()));
		return db;
	}

	private String log(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
		return sql;
	}

	/** The table, id field and column fields of a bean class. */
	private static class Bean {
		final String table;
		Field id;
		String idColumn;
		final List<Field> fields = new ArrayList<Field>();

		Bean(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			table = t != null ? t.name() : clazz.getName().replace('.', '_');
			for (Field f : clazz.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !TYPES.contains(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				Id a = f.getAnnotation(Id.class);
				if (a != null || (id == null && (f.getName().equals("id") || f.getName().equals("_id")))) {
					if (id != null) {
						fields.add(id);
					}
					id = f;
					idColumn = a != null && a.column().length() > 0 ? a.column() : f.getName();
				} else {
					fields.add(f);
				}
			}
		}

		ContentValues values(Object entity) {
			ContentValues cv = new ContentValues();
			for (Field f : fields) {
				Object v = get(f, entity);
				if (v == null) {
					cv.putNull(f.getName());
				} else if (v instanceof String) {
					cv.put(f.getName(), (String) v);
				} else if (v instanceof Integer) {
					cv.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					cv.put(f.getName(), (Long) v);
				} else if (v instanceof Boolean) {
					cv.put(f.getName(), (Boolean) v ? 1 : 0);
				} else {
					cv.put(f.getName(), (Double) v);
				}
			}
			return cv;
		}

		Object get(Field f, Object entity) {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		void read(Cursor cursor, Field f, String column, Object row) throws IllegalAccessException {
			int i = cursor.getColumnIndex(column);
			if (i < 0 || cursor.isNull(i)) {
				return;
			}
			Class<?> type = f.getType();
			if (type == String.class) {
				f.set(row, cursor.getString(i));
			} else if (type == int.class) {
				f.setInt(row, cursor.getInt(i));
			} else if (type == long.class) {
				f.setLong(row, cursor.getLong(i));
			} else if (type == boolean.class) {
				f.setBoolean(row, cursor.getInt(i) != 0);
			} else {
				f.setDouble(row, cursor.getDouble(i));
			}
		}
	}
}
