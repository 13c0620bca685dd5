/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package evravik.projeku.sientabisnis;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "evravik.projeku.sientabisnis.permission.C2D_MESSAGE";
    }
}
