/*
 * Intercepts requests that carry the container's error attributes and, when the error qualifies,
 * answers them with a plain-text report built from those attributes instead of passing the request
 * on. init reads two comma-separated init parameters into a set of status codes and a set of
 * lowercased excluded URIs. doFilter checks each request against these sets, and sendErrorMessage
 * writes and commits the report. The sets are filled in init, so init must run before any
 * filtering.
 */
package renretia.http.filter;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the page sent for an error with a plain report of the error and its full exception.
 *
 * The response codes to be filtered can be limited with the "responseCode" init param (comma separated); without it,
 * every error is filtered.
 *
 * Error URIs can be excluded from this filtering process with the "excludedPaths" init param (comma separated).
 */
public class ErrorFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(ErrorFilter.class);

    /**
     * Stays empty when no code list is configured; the flag below then stays false and every
     * status code qualifies.
     */
    private Set<Integer> responseCodes = new HashSet<>();
    private Set<String> excludedUris = new HashSet<>();
    private boolean responseCodeFilteringEnabled = false;

    @Override
    public void init(FilterConfig filterConfig) {
        logger.debug("ErrorFilter loaded");
        String csvCodes = filterConfig.getInitParameter("responseCode");
        // A missing or empty parameter leaves code filtering off.
        if (csvCodes != null && !csvCodes.isEmpty()) {
            responseCodeFilteringEnabled = true;
            String[] codes = csvCodes.split(",");
            for (String code : codes) {
                try {
                    // Each entry is trimmed, so "404, 500" yields 404 and 500. A non-numeric entry
                    // is logged and skipped without failing init, so filtering can be on with an
                    // empty set, which then matches no error.
                    responseCodes.add(Integer.parseInt(code.trim()));
                } catch (NumberFormatException e) {
                    logger.error("Non-integer response code provided to ErrorFilter: {}", code);
                }
            }
            logger.info("Filtering the following HTTP error codes: {}", responseCodes.toString());
        }

        String csvExcludedPaths = filterConfig.getInitParameter("excludedPaths");
        if (Objects.nonNull(csvExcludedPaths) && !csvExcludedPaths.isEmpty()) {
            // The split pattern strips spaces around commas, so " /A , /b" becomes "/a" and "/b".
            // Lowercasing here and in doFilter makes the exact-match check case-insensitive.
            excludedUris.addAll(Arrays.asList(csvExcludedPaths.toLowerCase().trim().split("\\s*,\\s*")));
            logger.debug("Excluding the following paths from this filter: {}", excludedUris.toString());
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        Integer errorCode = (Integer) request.getAttribute("javax.servlet.error.status_code");
        // A null error URI sends the request down the chain unchanged.
        String errorUri = (String) request.getAttribute("javax.servlet.error.request_uri");


        // The error qualifies when the URI is present and not excluded, and either no code list is
        // set or the code is in it. A null code with a list set is not contained, so it passes
        // through.
        if ((Objects.nonNull(errorUri)
                && !excludedUris.contains(errorUri.toLowerCase()))
                && (!responseCodeFilteringEnabled
                || responseCodes.contains(errorCode))
                ) {
            logger.trace("Sending full stack trace for error {}", errorCode);
            // The chain is not invoked on this path, so the configured error page is not rendered.
            sendErrorMessage(request, response);
        } else {
            logger.trace("Filter not altering response; sending requested page for error {}", errorCode);
            chain.doFilter(request, response);
        }
    }

    @Override
    public void destroy() {
    }

    private void sendErrorMessage(ServletRequest request, ServletResponse response) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        if (response instanceof HttpServletResponse) {
            ((HttpServletResponse) response).setHeader("X-Content-Type-Options", "nosniff");
        }
        PrintWriter writer = response.getWriter();
        String errorMessage = (String) request.getAttribute("javax.servlet.error.message");
        String errorUri = (String) request.getAttribute("javax.servlet.error.request_uri");
        String errorServlet = (String) request.getAttribute("javax.servlet.error.servlet_name");
        Integer errorCode = (Integer) request.getAttribute("javax.servlet.error.status_code");
        Exception exception = (Exception) request.getAttribute("javax.servlet.error.exception");

        // MessageFormat prints a null argument as "null" and formats the code with locale
        // grouping.
        writer.write(MessageFormat.format("HTTP {0}\n\nServlet {1} encountered an error handling {2}\nMessage: {3}\n\nFull exception:\n", errorCode, errorServlet, errorUri, errorMessage));
        if (exception == null) {
            writer.write("(Exception was null)");
        } else {
            exception.printStackTrace(writer);
        }
        // Closing the writer and flushing the buffer commits the response, so later processing
        // cannot change the status or body.
        writer.flush();
        writer.close();
        response.flushBuffer();

        logger.trace("Handled error {}, message {}, servlet {}, uri {} - filter chain terminated", errorCode, errorMessage, errorServlet, errorUri);
    }
}
