package text;

public final class TextClean {
    private TextClean() {
    }

    /** Drops one pair of surrounding double quotes; other text is returned as it is. */
    public static String clean(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
