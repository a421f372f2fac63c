package renretia.util;

public class FigUtils {

    /**
     * The class loader of the web application, which holds its configs.
     */
    public static ClassLoader getApplicationLoader() {
        return FigUtils.class.getClassLoader();
    }
}
