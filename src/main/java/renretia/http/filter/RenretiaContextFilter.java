package renretia.http.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.http.model.RenretiaContext;

/**
 * Attempts to store the {@link renretia.http.model.RenretiaContext} object in the global scope.
 */
@Singleton
public class RenretiaContextFilter implements Filter {

    private static Logger logger = LoggerFactory.getLogger(RenretiaContextFilter.class);

    @Inject
    private RenretiaContextProvider renretiaContextProvider;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        // Non-HTTP requests pass through without a context, and the chain continues in either
        // case. The holder is given back its earlier value once the chain returns, so a pooled
        // thread keeps no context from this request.
        RenretiaContext previous = RenretiaContext.get();
        if(servletRequest instanceof HttpServletRequest && servletResponse instanceof HttpServletResponse) {

            HttpServletRequest request = (HttpServletRequest) servletRequest;
            HttpServletResponse response = (HttpServletResponse) servletResponse;

            // The provider reuses the context already on the request, so a second pass through
            // this filter in one request keeps the same object.
            RenretiaContext context = renretiaContextProvider.getContext(request, response);
            if(context != null) {
                logger.trace("Setting global context holder in the request scope");
                // Publishes the context through the static holder in RenretiaContext, for code that
                // has no request at hand.
                RenretiaContext.set(context);
            }
        }

        try {
            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            RenretiaContext.set(previous);
        }
    }

    @Override
    public void destroy() {}
}
