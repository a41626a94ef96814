/*
 * Holds one custom permission name as a constant in a nested class.
 */
package com.app.chintu;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.app.chintu.permission.C2D_MESSAGE";
	}
}
