package unnamed;

/** Builds JSON-like text: start, then value + closing quote + the next key. */
public final class JsonStrings {
    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder appendValue(StringBuilder builder, String value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }
}
