/** Stand-in for ActiveAndroid's Delete (a local SQLite ORM, not served on Maven Central): starts a deletion of rows of a Model class. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> type) {
		return new From(type, true);
	}
}
