package renretia.fig;

/**
 * One labelled value of a config, kept as written in the file.
 */
public class Value {

    private final String label;

    private final String value;

    public Value(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String label() {
        return label;
    }

    public String as_string() {
        return value;
    }

    public boolean as_boolean() {
        return Boolean.parseBoolean(value.trim());
    }
}
