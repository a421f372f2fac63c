/*
 * Registers the web layer with Guice. It builds the request path patterns once, binds that
 * instance, and installs a ServletModule whose filters are mapped onto those patterns. The context
 * filter covers all requests and the path filter covers page requests. A CORS filter and a
 * whitespace-trim filter are added only when their configuration is present. Guice runs filters in
 * the order they are registered, so the context and the original-path attribute are in place
 * before the CORS and trim filters run.
 */
package renretia.http;

import com.cj.trim.trimFilter;
import com.google.inject.Singleton;
import com.google.inject.servlet.ServletModule;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.AbstractRenreTiaModule;
import renretia.fig.Config;
import renretia.fig.Fig;
import renretia.fig.Value;
import renretia.fig.annotation.Configure;
import renretia.http.filter.CORSFilter;
import renretia.http.filter.RequestPathFilter;
import renretia.http.filter.RenretiaContextFilter;
import renretia.http.filter.RenretiaContextProvider;
import renretia.util.FigUtils;

public class HttpModule extends AbstractRenreTiaModule {

    private static final Logger logger = LoggerFactory.getLogger(HttpModule.class);

    public static final String UI_JSP_TRIM_WHITE_SPACE = "ui.jsp.trimWhiteSpace";

    public static final String PAGE_REQUESTS_ONLY = "*/";

    public static final String ALL_REQUESTS = "/*";

    @Configure(with = "renretia") private Config config;

    @Configure(with = "cors") private Config corsConfig;

    private static final String ALL_PAGE_REQUESTS_PATTERN = "servletFilters.allPageRequestsPattern";

    @Override
    protected void configure() {

        // The patterns are built here rather than injected because the filter mappings below need
        // them while the module is still being configured. Binding this same instance gives
        // injected users the patterns the filters were mapped with.
        final RequestPathPatterns requestPathPatterns = new RequestPathPatterns(Fig.getInstance(FigUtils.getApplicationLoader()));
        bind(RequestPathPatterns.class).toInstance(requestPathPatterns);

        install(new ServletModule() {

            @Override
            protected void configureServlets() {

                filter(requestPathPatterns.getAllRequestsPattern()).through(RenretiaContextFilter.class);
                filter(requestPathPatterns.getPageRequestsPattern()).through(RequestPathFilter.class);

                // A null config, or one with no values, leaves CORS off. Each label and value is
                // trimmed and passed to the filter as an init parameter, so if two labels are the
                // same after trimming, the later one wins.
                if(corsConfig != null && corsConfig.values().size() > 0) {

                    Map<String, String> corsParameters = new HashMap<String, String>();

                    logger.info("CORS support enabled");

                    for(Value v : corsConfig.values()) {
                        logger.info("> {}: {}", v.label().trim(), v.as_string().trim());
                        corsParameters.put(v.label().trim(), v.as_string().trim());
                    }

                    filter(requestPathPatterns.getAllRequestsPattern()).through(CORSFilter.class, corsParameters);
                } else {
                    logger.info("CORS support disabled");
                }

                // Add trimWhiteSpace filter (if configured to do so)
                if (config != null && config.has("ui.trim-white-space") && config.value("ui.trim-white-space").as_boolean()) {
                    // It is bound as a singleton because Guice servlet filters must be singletons,
                    // and trimFilter carries no such annotation here.
                    bind(trimFilter.class).in(Singleton.class);
                    filter(requestPathPatterns.getPageRequestsPattern()).through(trimFilter.class);
                    logger.info("Removing whitespace from HTML as per renretia.properties [" + UI_JSP_TRIM_WHITE_SPACE + "]");
                } else {
                    logger.info("Not removing whitespace from HTML as per renretia.properties [" + UI_JSP_TRIM_WHITE_SPACE + "]");
                }

            }
        });
        bind(RenretiaContextProvider.class);
        logger.info("Http Module loaded!");
    }
}
