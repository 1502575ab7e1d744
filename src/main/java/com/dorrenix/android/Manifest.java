package com.dorrenix.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    
    public static final class permission {
		/**
		 * Value must stay the app package plus ".permission.C2D_MESSAGE".
		 */
		public static final String C2D_MESSAGE="com.dorrenix.android.permission.C2D_MESSAGE";
    }
}
