package engine;

/**
 * One laid-out line of text.
 */
public final class TextRow {

    private String text;

    public TextRow(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
