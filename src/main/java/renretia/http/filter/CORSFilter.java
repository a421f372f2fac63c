package renretia.http.filter;

import com.google.inject.Singleton;

/**
 * Guice servlet filters must be singletons, which is why this scope annotation is present.
 */
@Singleton
public class CORSFilter extends com.thetransactioncompany.cors.CORSFilter {
    //subclassed so the filter can be bound as a Guice singleton
}
