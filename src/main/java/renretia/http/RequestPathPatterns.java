/*
 * Holds the two URL patterns the servlet filters are mapped onto, read once from the renretia
 * config at construction. Each pattern falls back to its default when the config or its key is
 * missing. The getters return whatever was settled then.
 */
package renretia.http;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.Fig;

public class RequestPathPatterns {

    private static final Logger logger = LoggerFactory.getLogger(RequestPathPatterns.class);

    private static final String DEFAULT_PAGE_REQUESTS_ONLY = "*/";

    private static final String DEFAULT_ALL_REQUESTS = "/*";

    private static final String KEY_PAGE_REQUESTS_PATTERN = "request-pattern-pages-only";

    private static final String KEY_ALL_REQUESTS_PATTERN = "request-pattern-all";

    /**
     * The defaults apply when the renretia config is missing or lacks the key. Each pattern is
     * overridden on its own.
     */
    private String allRequestsPattern = DEFAULT_ALL_REQUESTS;

    private String pageRequestsPattern = DEFAULT_PAGE_REQUESTS_ONLY;

    @Inject
    public RequestPathPatterns(Fig fig) {

        Config config = fig.get(new String[]{"renretia"});

        if(config != null) {
            if(config.has(KEY_PAGE_REQUESTS_PATTERN)) {
                // The value is used exactly as given, with no trimming or checking.
                pageRequestsPattern = config.value(KEY_PAGE_REQUESTS_PATTERN).as_string();
                logger.debug("Using custom request path pattern to match PAGE requests: {}", pageRequestsPattern);
            }
            if(config.has(KEY_ALL_REQUESTS_PATTERN)) {
                allRequestsPattern = config.value(KEY_ALL_REQUESTS_PATTERN).as_string();
                logger.debug("Using custom request path pattern to match ALL requests: {}", allRequestsPattern);
            }
        }

    }

    public String getAllRequestsPattern() {
        return allRequestsPattern;
    }

    public String getPageRequestsPattern() {
        return pageRequestsPattern;
    }
}
