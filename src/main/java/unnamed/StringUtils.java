package unnamed;

/** String helpers: concatenation and builders. */
public final class StringUtils {
    public static String concat(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
