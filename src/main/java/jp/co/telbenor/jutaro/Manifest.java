/*
 * Exposes one custom permission name string as a compile-time constant.
 */
package jp.co.telbenor.jutaro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.telbenor.jutaro.permission.C2D_MESSAGE";
    }
}
