/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package com.valrarex.slots;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.valrarex.slots.permission.C2D_MESSAGE";
	}
}
