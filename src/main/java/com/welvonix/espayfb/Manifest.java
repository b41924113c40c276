/*
 * Holds a single permission-name string constant in a nested class.
 */
package com.welvonix.espayfb;

public final class Manifest {
    public static final class permission {
        public static final String espayfb = "getui.permission.GetuiService.com.welvonix.espayfb";

    }
}
