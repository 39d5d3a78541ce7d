/*
 * Holds one static helper that cuts a language code at its first separator. An empty separator is
 * found at index 0, so the result is empty.
 */
package util;

public class StringUtils {

    /**
     * The language part of a code: the text before the first separator, or the whole code when
     * there is none. "pt_BR" with "_" gives "pt", "hi" gives "hi".
     */
    public static String formatLanguageCode(String code, String separator) {
        int index = code.indexOf(separator);
        return index < 0 ? code : code.substring(0, index);
    }
}
