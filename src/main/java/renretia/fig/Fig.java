package renretia.fig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads configs from the class path resources NAME.properties of a class loader.
 */
public class Fig {

    private final ClassLoader loader;

    private Fig(ClassLoader loader) {
        this.loader = loader;
    }

    public static Fig getInstance(ClassLoader loader) {
        return new Fig(loader);
    }

    /**
     * Reads the configs of the given names in order, a later value overriding an earlier one.
     * Returns null where none of them exists.
     */
    public Config get(String[] names) {
        Config config = null;
        for(String name : names) {
            try (InputStream in = loader.getResourceAsStream(name + ".properties")) {
                if(in != null) {
                    if(config == null) {
                        config = new Config();
                    }
                    Properties properties = new Properties();
                    properties.load(in);
                    for(String label : properties.stringPropertyNames()) {
                        config.put(label, new Value(label, properties.getProperty(label)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Unable to read config " + name, e);
            }
        }
        return config;
    }
}
