package renretia;

import com.google.inject.AbstractModule;

import java.lang.reflect.Field;

import renretia.fig.Fig;
import renretia.fig.annotation.Configure;
import renretia.util.FigUtils;

/**
 * Base of the application's Guice modules. Fills each field that carries {@link Configure} with the
 * named config (null where there is none) before Guice calls configure().
 */
public abstract class AbstractRenreTiaModule extends AbstractModule {

    protected AbstractRenreTiaModule() {
        Fig fig = Fig.getInstance(FigUtils.getApplicationLoader());
        for(Field field : getClass().getDeclaredFields()) {
            Configure configure = field.getAnnotation(Configure.class);
            if(configure != null) {
                try {
                    field.setAccessible(true);
                    field.set(this, fig.get(configure.with()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Unable to configure " + field, e);
                }
            }
        }
    }
}
