/*
 * Keeps per-request values (user, locale with its text direction, debug flag) in a map with typed
 * accessors and binds one instance to the current thread. Code stores a context with set so that
 * later code on that thread can read it back with get.
 */
package renretia.http.model;

import java.util.HashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.auth.User;
import renretia.util.Localisation;

public class RenretiaContext extends HashMap<String, Object> {

    private static final Logger logger = LoggerFactory.getLogger(RenretiaContext.class);

    // Thread locals
    private static final ThreadLocal<RenretiaContext> threadLocal = new ThreadLocal<>();

    // Variable Names
    public static final String VAR_NAME = "renretia";
    public static final String DEBUG = "debug";
    public static final String LOCALE = "locale";
    public static final String ORIENTATION = "orientation";
    public static final String USER = "user";

    public RenretiaContext() {
    }

    /**
     * Keys in settings win, e.g. locale en here and ar in settings gives ar; both inputs stay
     * unchanged.
     */
    public RenretiaContext merge(RenretiaContext settings) {
        RenretiaContext merged = new RenretiaContext();
        merged.putAll(this);
        merged.putAll(settings);
        return merged;
    }

    public static void set(RenretiaContext context) {
        threadLocal.set(context);
    }

    public static RenretiaContext get() {
        return threadLocal.get();
    }

    public User getUser() {
        return (User) get(USER);
    }

    public void setUser(User user) {
        put(USER, user);
    }

    /**
     * A Boolean true or any value whose text reads true ignoring case, such as the string TRUE,
     * counts; an absent key gives false.
     */
    public boolean isDebug() {
        return containsKey(DEBUG)
                && (get(DEBUG) instanceof Boolean && (Boolean) get(DEBUG) || Boolean.parseBoolean(get(DEBUG).toString()));
    }

    public void setDebug(boolean debug) {
        put(DEBUG, debug);
    }

    public Locale getLocale() {
        return containsKey(LOCALE) ? (Locale) get(LOCALE) : null;
    }

    /**
     * The orientation is derived here so getOrientation stays in step with the locale.
     */
    public void setLocale(Locale locale) {
        put(LOCALE, locale);
        put(ORIENTATION, Localisation.getOrientation(locale));
    }

    public Localisation.Orientation getOrientation() {
        return containsKey(ORIENTATION) ? (Localisation.Orientation) get(ORIENTATION) : Localisation.Orientation.LEFT_TO_RIGHT;
    }
}
