/** Stand-in for ActiveAndroid's Select (a local SQLite ORM, not served on Maven Central): starts a query for the rows of a Model class. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> type) {
		return new From(type, false);
	}
}
