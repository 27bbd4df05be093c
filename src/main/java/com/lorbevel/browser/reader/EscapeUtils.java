/*
 * Turns backslash escapes back into the characters they stand for in one pass, copying every other
 * character unchanged into a builder sized to the input.
 */
package com.lorbevel.browser.reader;

/**
 * Undoes the string escaping of a script result (a JSON string literal, quotes included).
 */
public final class EscapeUtils {

    private EscapeUtils() {
    }

    public static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash as the last character has nothing after it to escape, so it is kept:
            // "a\" stays "a\".
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            // The pre-increment consumes the escape letter, so the loop's own i++ then moves past
            // it.
            char next = text.charAt(++i);
            switch (next) {
                case 'n':
                    out.append('\n');
                    break;
                case 't':
                    out.append('\t');
                    break;
                case 'r':
                    out.append('\r');
                    break;
                case 'b':
                    out.append('\b');
                    break;
                case 'f':
                    out.append('\f');
                    break;
                case 'u':
                    if (i + 4 < text.length()) {
                        out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    } else {
                        out.append(next);
                    }
                    break;
                // Any other escaped character, such as a quote, backslash or slash, is copied
                // without its backslash.
                default:
                    out.append(next);
                    break;
            }
        }
        return out.toString();
    }
}
