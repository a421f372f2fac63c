package renretia.fig;

import java.util.LinkedHashMap;

/**
 * A config's values by label, in file order.
 */
public class Config extends LinkedHashMap<String, Value> {

    public boolean has(String label) {
        return containsKey(label);
    }

    public Value value(String label) {
        return get(label);
    }
}
