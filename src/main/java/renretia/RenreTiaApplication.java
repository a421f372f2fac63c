package renretia;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.servlet.GuiceServletContextListener;

import renretia.http.HttpModule;

/**
 * Starts the application in its servlet container: web.xml names this listener.
 */
public class RenreTiaApplication extends GuiceServletContextListener {

    public enum Mode { DEVELOPMENT, PRODUCTION }

    /**
     * The mode named by the system property renretia.mode, PRODUCTION without it.
     */
    public static Mode getMode() {
        return Mode.valueOf(System.getProperty("renretia.mode", Mode.PRODUCTION.name()));
    }

    @Override
    protected Injector getInjector() {
        return Guice.createInjector(new HttpModule());
    }
}
