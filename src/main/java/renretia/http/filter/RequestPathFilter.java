/*
 * Stores the servlet path of each request as the original-path request attribute before the rest
 * of the chain runs, so code later in the chain can read it. HttpModule maps this filter onto page
 * requests.
 */
package renretia.http.filter;

import com.google.inject.Singleton;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class RequestPathFilter implements Filter {

    private final static Logger logger = LoggerFactory.getLogger(RequestPathFilter.class);

    public final static String ORIGINAL_PATH = "original-path";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        logger.trace("Running request path filter...");

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String originalPath = request.getServletPath();
        // The root path is stored as an empty string, so / becomes "" while /search stays /search.
        if (originalPath.equalsIgnoreCase("/")) {
            originalPath = "";
        }
        logger.trace("Setting original path attribute to: {}", originalPath);
        request.setAttribute(ORIGINAL_PATH, originalPath);
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {}
}
