/*
 * Static string helpers: null-tolerant comparison, splitting and trimming, char-array substring
 * search, wildcard matching through a regex built from tokens, recursive macro expansion, HTML
 * stripping with precompiled patterns, and joining or splitting byte and object arrays. Every
 * constant, pattern and entry of parts is made at class initialization by passing a stored string
 * through xorToChars and then xorToText. getLikePattern, expandMacro, getMacroValue,
 * removeHTMLStartEndTags and toHex take fragments and messages from parts by index. Macro
 * expansion passes a Stack of names down the recursion between expandMacro and getMacroValue to
 * catch cycles.
 */
package dev.util;

import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class StringUtils
{
    /**
     * expandMacro tests the first two chars of MACRO_START to detect an opening, and uses its
     * length to strip the prefix from a token.
     */
    public final static String MACRO_START = xorToText(xorToChars(""));
    /**
     * The first char of MACRO_END closes a macro while scanning, and its length is cut from the
     * token's end.
     */
    public final static String MACRO_END = "";
    protected static Pattern HTML_CLEANUP_PATTERN;
    protected static Pattern HTML_A_TAGS_PATTERN;
    protected static Pattern HTML_REMOVE_START_END_TAGS;
    /**
     * toBytes passes this to split, so it is read there as a regular expression.
     */
    public final static String BYTE_DELIMITER = "";
    public final static String OBJECT_DELIMITER = "";

    static {
        // A failure is only printed, and the pattern that failed and any after it stay null.
        try {
            HTML_CLEANUP_PATTERN = Pattern.compile(xorToText(xorToChars("")), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            HTML_A_TAGS_PATTERN = Pattern.compile(xorToText(xorToChars("")), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            HTML_REMOVE_START_END_TAGS = Pattern.compile(xorToText(xorToChars("")), Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts to at most length chars, e.g. ("abcdef", 3) gives "abc"; null or shorter input comes
     * back unchanged.
     */
    public static String trim(String value, int length) {
        if (value != null && value.length() > length)
            value = value.substring(0, length);
        return value;
    }

    /**
     * True for null and for strings that trim reduces to empty, such as "  \t".
     */
    public static boolean noValue(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * Maps "" to null on both sides first, so "" equals null.
     */
    public static boolean equalsIgnoreEmpty(String v1, String v2) {
        if ("".equals(v1)) {
            v1 = null;
        }
        if ("".equals(v2)) {
            v2 = null;
        }
        return equals(v1, v2);
    }

    /**
     * Two nulls are equal; when only v1 is null the call runs on v2 with a null argument, which
     * String.equals answers false.
     */
    public static boolean equals(String v1, String v2) {
        if (v1 == null && v2 == null) {
            return true;
        }
        return v1 != null ? v1.equals(v2) : v2.equals(v1);
    }

    public static boolean equalsIgnoreCase(String v1, String v2) {
        if (v1 == null && v2 == null) {
            return true;
        }
        return v1 != null ? v1.equalsIgnoreCase(v2) : v2.equalsIgnoreCase(v1);
    }


    /**
     * Splits and trims only when a separator occurs: with none the input comes back untrimmed in a
     * one-element array, and null or empty input gives null. Example: "a, b,," with ',' counts 3
     * separators and yields "a", "b", "", "".
     */
    public static String[] parseString(String context, char separator) {
        String[] result = null;
        if (context != null && context.length() > 0) {
            char[] ar = context.toCharArray();
            int n = 0;
            for (int i = 0; i < ar.length; i++) {
                if (ar[i] == separator) {
                    n++;
                }
            }

            // n separators always give n+1 pieces, empty ones included, so the loop fills each
            // slot once.
            if (n > 0) {
                result = new String[n + 1];
                int i = 0;
                int position = 0;
                int pos;
                while (true) {
                    pos = context.indexOf(separator, position);
                    if(pos<0) {
                        result[i++] = context.substring(position).trim();
                        break;
                    }
                    result[i++] = context.substring(position, pos).trim();
                    position = pos+1;
                }

            }
            else {
                result = new String[1];
                result[0] = context;
            }
        }

        return result;
    }

    /**
     * Skips leading chars with code at most ' ' (space and control chars); the same string is
     * returned when none were skipped. Null input throws.
     */
    public static String trimLeading(String text) {
        int len = text.length();
        int st = 0;
        int off = 0;

        char[] val = text.toCharArray();

        while ((st < len) && (val[off + st] <= ' ')) {
            st++;
        }
        return ((st > 0) ? text.substring(st, len) : text);
    }


    /**
     * Shrinks len while the last remaining char is at most ' ', e.g. "ab \n" gives "ab" and an
     * all-blank string gives "".
     */
    public static String trimTrailing(String text) {

        int len = text.length();
        int st = 0;
        int off = 0;

        char[] val = text.toCharArray();

        while ((st < len) && (val[off + len - 1] <= ' ')) {
            len--;
        }
        return text.substring(st, len);
    }

    /**
     * Drops every char Character.isISOControl reports, then trims what remains.
     */
    public static String removeNotSymbols(String s) {
        char[] ar = s.toCharArray();
        s = "";
        for (int i = 0; i < ar.length; i++) {
            if (Character.isISOControl(ar[i])) {
                continue;
            }
            s += ar[i];
        }
        return s.trim();
    }

    /**
     * Negative fromIndex is clamped to 0 and an empty target matches at fromIndex; a fromIndex at
     * or past the end gives -1, except 0 when source, target and fromIndex are all empty.
     */
    public static int indexOf(char source[], char target[], int fromIndex) {
        if (fromIndex >= source.length) {
            return (source.length == 0 && fromIndex == 0 && target.length == 0) ? 0 : -1;
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (target.length == 0) {
            return fromIndex;
        }

        char first = target[0];
        // max is the last start where target still fits, e.g. lengths 10 and 3 give 7.
        int max = (source.length - target.length);

        for (int i = fromIndex; i <= max; i++) {
            /* Look for first character. */
            if (source[i] != first) {
                // Moves i to the next occurrence of the first char, or past max if none remains.
                while (++i <= max && source[i] != first) {
                    ;
                }
            }

            /* Found first character, now look at the rest of target */
            if (i <= max) {
                // j and k compare from the second char; end is where j lands once all of target
                // matched.
                int j = i + 1;
                int end = j + target.length - 1;
                for (int k = 1; j < end && source[j] == target[k]; j++, k++) {
                    ;
                }

                if (j == end) {
                    /* Found whole string. */
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * These overloads start at 0 or turn a String target into chars, all reaching the
     * three-argument search.
     */
    public static int indexOf(char[] source, char[] target) {
        return indexOf(source, target, 0);
    }

    public static int indexOf(char[] source, String target, int fromIndex) {
        return indexOf(source, target.toCharArray(), fromIndex);
    }

    public static int indexOf(char[] source, String target) {
        return indexOf(source, target, 0);
    }

    /**
     * StringTokenizer splits on the chars in parts[0] and returns them as tokens too; the second
     * test appends parts[3], and other tokens are wrapped between parts[2] and parts[1]. The regex
     * is recompiled on each call.
     */
    public static Pattern getLikePattern(String like) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(like, parts[0], true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("")) {
                sb.append("");
            } else if (token.equals("")) {
                sb.append(parts[3]);
            } else {
                sb.append(parts[2]).append(token).append(parts[1]);
            }
        }
        return Pattern.compile(sb.toString());
    }

    /**
     * A null value never matches; matches() requires the whole value to fit the pattern.
     */
    public static boolean like(String val, String like) {
        if (val != null) {
            return getLikePattern(like).matcher(val).matches();
        }
        return false;
    }

    /**
     * Both sides are lowercased with the default locale before matching.
     */
    public static boolean likeIgnoreCase(String val, String like) {
        if (val != null) {
            return getLikePattern(like.toLowerCase()).matcher(val.toLowerCase()).matches();
        }
        return false;
    }

    public static String expandMacro(String message, Map props) {
        return expandMacro(message, props, true);
    }

    /**
     * Wraps each element in place and returns the same array; null gives null.
     */
    public static String[] toMacro(String[] strings) {

        for (int i = 0; strings != null && i < strings.length; i++) {
            strings[i] = MACRO_START + strings[i] + MACRO_END;
        }

        return strings;
    }

    /**
     * A fresh Stack holds the names being expanded, so cycles can be detected.
     */
    public static String expandMacro(String message, Map props, boolean lenient) {
        return expandMacro(message, props, lenient, new Stack());
    }

    /**
     * Each char is appended to sb; on a close the token from startVar through i is replaced at
     * sb's tail, which holds exactly the token's chars because earlier replacements all ended
     * before startVar.
     */
    protected static String expandMacro(String message, Map props, boolean lenient, Stack chain) {

        StringBuffer sb = new StringBuffer();
        boolean scanning = false;
        int startVar = -1;
        char[] arr = message.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            sb.append(c);

            if (c == MACRO_START.charAt(0)) {
                // A later opening before the close moves startVar, so the last opening wins.
                if (i < arr.length - 2 && arr[i + 1] == MACRO_START.charAt(1)) {
                    scanning = true;
                    startVar = i;
                }
            } else if (c == MACRO_END.charAt(0) && scanning) {
                String token = message.substring(startVar, i + 1);
                String name = token.substring(MACRO_START.length(), token.length() - MACRO_END.length());
                String value = getMacroValue(name, props, lenient, chain);

                // Unknown names become "" when lenient; otherwise the message is parts[7] plus the
                // raw token.
                if (value == null) {
                    if (lenient) {
                        value = "";
                    } else {
                        throw new IllegalStateException(parts[7] + token);
                    }
                }

                sb.replace(sb.length() - token.length(), sb.length(), value);
                scanning = false;
                startVar = -1;
            }
        }

        return sb.toString();
    }

    /**
     * Meeting a name already in chain, such as a to b to a, raises IllegalStateException. Values
     * from props are cast to String.
     */
    protected static String getMacroValue(String s, Map props, boolean lenient, Stack chain) {
        if (chain.contains(s)) {
            throw new IllegalStateException(parts[6] + s);
        }

        String val = (String) props.get(s);
        String lastVal = val;
        if (val != null) {
            chain.push(s);
            val = expandMacro(val, props, lenient, chain);
            chain.pop();


            // Re-expands until a pass leaves the value unchanged, so macros produced by an
            // expansion resolve too; s is pushed again so self-reference is still caught.
            while (!lastVal.equals(val)) {
                lastVal = val;
                chain.push(s);
                val = expandMacro(val, props, lenient, chain);
                chain.pop();
            }

        }

        return val;
    }

    public static String cleanupHTML(String content) {
        return HTML_CLEANUP_PATTERN.matcher(content).replaceAll("");
    }

    public static String removeHTMLATags(String content) {
        return HTML_A_TAGS_PATTERN.matcher(content).replaceAll("");
    }

    /**
     * parts[4] is a Matcher.replaceAll replacement, so '$' and '\' in it are special.
     */
    public static String removeHTMLStartEndTags(String content) {
        return HTML_REMOVE_START_END_TAGS.matcher(content).replaceAll(parts[4]);
    }

    /**
     * Joins signed decimal values, e.g. {1, -2} gives "1", the delimiter, then "-2"; an empty
     * array gives "".
     */
    public static String toString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (sb.length() > 0) {
                sb.append(BYTE_DELIMITER);
            }
            sb.append(bytes[i]);
        }
        return sb.toString();
    }

    /**
     * An empty input splits into one empty piece, which Byte.parseByte rejects with
     * NumberFormatException, as it does values outside -128 to 127.
     */
    public static byte[] toBytes(String bytes) {
        String[] strs = bytes.split(BYTE_DELIMITER);
        byte[] result = new byte[strs.length];
        for (int i = 0; i < strs.length; i++) {
            result[i] = Byte.parseByte(strs[i].trim());
        }

        return result;
    }

    /**
     * Null becomes "", and the delimiter goes in only once sb is non-empty, so {null, "a", null}
     * gives "a" followed by one delimiter.
     */
    public static String toString(Object[] objects) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < objects.length; i++) {
            if (sb.length() > 0) {
                sb.append(OBJECT_DELIMITER);
            }
            sb.append(objects[i] != null ? objects[i].toString() : "");
        }
        return sb.toString();
    }

    /**
     * Chars above 255 become parts[5] plus their unpadded lowercase hex code, e.g. U+4E2D gives
     * "4e2d" after the prefix; other chars pass through.
     */
    public static String toHex(String s) {

        StringBuffer sb = new StringBuffer();

        char[] arr = s.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            if (new Integer(arr[i]).intValue() > 255) {
                sb.append(parts[5] + Integer.toHexString(arr[i]));
            } else {
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }

    public static boolean flag;
    
    // First stage of decoding the stored string constants: single-character values get their only char flipped.
    private static char[] xorToChars(String xor) {
    	// Only strings of length 1 are changed.
    	char[] carray = xor.toCharArray();
    	if (carray.length == 1) {
    		carray[0] ^= 0x1F;
    	}
    	return carray;
    }
    
    // Second stage of decoding: every char is XORed with a key that cycles over five values.
    private static String xorToText(char[] carray) {
    	// buffer aliases the input array, so it is changed in place; char 7 uses 7 % 5 = 2, key
    	// 0x15. The result is interned.
    	char[] buffer = carray;
    	int i = 0;
    	int c = carray.length;
    	while (i < c) {
    		switch (i % 5) {
    		case 0: buffer[i] ^= 0x21;
    			break;
    		case 1: buffer[i] ^= 0x10;
    			break;
    		case 2: buffer[i] ^= 0x15;
    			break;
    		case 3: buffer[i] ^= 0x32;
    			break;
    		default: buffer[i] ^= 0x1F;
    		}
    		i++;
    	}
    	return new String(buffer).intern();
    }
    
    /**
     * Static fields are set in textual order, so parts is filled after the fields and static block
     * above; none of them read it.
     */
    private static final String [] parts = new String[] {
      xorToText(xorToChars("")), xorToText(xorToChars("")), xorToText(xorToChars("")), xorToText(xorToChars("")),
      xorToText(xorToChars("")), xorToText(xorToChars("")), xorToText(xorToChars("")), xorToText(xorToChars(""))
    };
}
