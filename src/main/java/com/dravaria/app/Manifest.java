/*
 * Holds this app's custom permission names as string constants inside a nested permission class.
 */
package com.dravaria.app;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String MAPS_RECEIVE = "com.dravaria.app.permission.MAPS_RECEIVE";
		public static final java.lang.String MYPERMISSION = "com.dravaria.app.MYPERMISSION";
	}
}
