/*
 * Maps labels to values; value returns null for an absent label, which has detects.
 */
package renretia.fig;

import java.util.HashMap;

/**
 * A config's values by label.
 */
public class Config extends HashMap<String, Value> {

    public boolean has(String label) {
        return containsKey(label);
    }

    public Value value(String label) {
        return get(label);
    }
}
