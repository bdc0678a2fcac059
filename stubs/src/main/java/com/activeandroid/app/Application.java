/** Stand-in for ActiveAndroid's Application (the ActiveAndroid ORM is not served on Maven Central): opens the app's own SQLite database on start. */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
