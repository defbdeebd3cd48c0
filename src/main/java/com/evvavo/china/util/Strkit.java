package com.evvavo.china.util;

/** Text helpers. */
public class Strkit {
    /** The part from start to end, cut to the text's length; null stays empty. */
    public static String subLength(String s, int start, int end) {
        if (s == null)
            return "";
        return s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
    }
}
