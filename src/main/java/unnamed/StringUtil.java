package unnamed;

/** String-builder helpers for log lines. */
public final class StringUtil {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
