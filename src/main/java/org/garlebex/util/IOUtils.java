/*
 * Null-or-empty test for strings. Text made only of spaces counts as not empty.
 */
package org.garlebex.util;

public class IOUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
