/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package br.com.zenvebex.bcsbeeper;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.zenvebex.bcsbeeper.permission.C2D_MESSAGE";
     }
}
