/*
 * Holds the app's C2D_MESSAGE permission name as a string constant in a nested permission class.
 */
package com.mivemex.smarttextapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mivemex.smarttextapp.permission.C2D_MESSAGE";
    }
}
