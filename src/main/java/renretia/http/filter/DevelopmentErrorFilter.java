/*
 * Replaces error pages with a plain-text debug dump while the application runs in DEVELOPMENT
 * mode. init reads an optional comma-separated responseCode parameter; when it is given, only
 * requests whose javax.servlet.error.status_code attribute is in that set get the dump. The dump
 * writes the status, servlet, URI, message and stack trace from the standard servlet error
 * attributes, and the chain is not continued. Every other request goes down the chain untouched.
 */
package renretia.http.filter;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.RenreTiaApplication;

public class DevelopmentErrorFilter implements Filter {
    
    private final static Logger logger = LoggerFactory.getLogger(DevelopmentErrorFilter.class);

    //mode the application is running in; only DEVELOPMENT triggers output
    private RenreTiaApplication.Mode mode = RenreTiaApplication.getMode();
    
    //response codes that will trigger output
    private Set<Integer> responseCodes = new HashSet<Integer>();
    
    /**
     * This stays false when responseCode is absent or empty, and then every request reaching the
     * filter in DEVELOPMENT mode gets the dump, whatever its status.
     */
    private boolean responseCodeFilteringEnabled = false;
    
    @Override
    public void init(FilterConfig filterConfig) {
        logger.info("DevelopmentErrorFilter loaded - application is running in {} mode", mode);
        
        String csvCodes = filterConfig.getInitParameter("responseCode");
        if(csvCodes != null && !csvCodes.isEmpty()) {
            //codes will be provided to the filter, use that instead of always responding
            responseCodeFilteringEnabled = true;
            
            // Entries are trimmed, so "404, 500" keeps both codes. If every entry fails, filtering
            // stays on with an empty set and nothing is dumped.
            String[] codes = csvCodes.split(",");
            
            for(String code : codes) {
                try {
                    // Entries that are not integers are logged and dropped, so 404,abc,500 keeps
                    // 404 and 500.
                    responseCodes.add(Integer.parseInt(code.trim()));
                } catch(NumberFormatException nfe) {
                    logger.error("Non-integer response code provided to DevelopmentErrorFilter: {}", code);
                }
            }
            logger.info("DevelopmentErrorFilter filtering for {}", responseCodes.toString());
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // mode was read once when the filter was constructed, so a later change to the application
        // mode is not seen here.
        boolean filterShouldRun = mode == RenreTiaApplication.Mode.DEVELOPMENT;
        // The attribute is null when the request did not come through an error dispatch.
        // HashSet.contains(null) is then false, so with filtering on, such requests pass through.
        Integer errorCode = (Integer) request.getAttribute("javax.servlet.error.status_code");
        
        if(filterShouldRun && (!responseCodeFilteringEnabled || responseCodes.contains(errorCode))) {
            logger.trace("RenretiaApplication in DEVELOPMENT mode; sending full stack trace for error {}", errorCode);
            //don't continue the filter chain, we just want to output a value-adding message
            sendErrorMessage(request, response);
        } else {
            logger.trace("Filter not altering response; sending requested page for error {}", errorCode);
            //could be outside development mode or this isn't a configured response code, continue with chain
            chain.doFilter(request, response);
        }
    }

    private void sendErrorMessage(ServletRequest request, ServletResponse response) throws IOException {
        PrintWriter writer = response.getWriter();
        String errorMessage = (String) request.getAttribute("javax.servlet.error.message");
        String errorUri = (String) request.getAttribute("javax.servlet.error.request_uri");
        String errorServlet = (String) request.getAttribute("javax.servlet.error.servlet_name");
        Integer errorCode = (Integer) request.getAttribute("javax.servlet.error.status_code");
        Exception exception = (Exception) request.getAttribute("javax.servlet.error.exception");
        
        // MessageFormat fills the placeholders in order and prints a missing attribute as null.
        // The code is formatted as a number, so 500 gives HTTP 500.
        writer.write(MessageFormat.format("HTTP {0}\n\n"
                + "You are seeing this debug output because you are running in DEVELOPMENT mode\n"
                + "This can be configured by setting the {1} system property\n\n"
                + "Servlet {2} encountered an error handling {3}\n"
                + "Message: {4}\n\n"
                + "Full exception:\n",
                errorCode, "renretia.mode", errorServlet, errorUri, errorMessage));
        
        if(exception == null) {
            writer.write("(Exception was null)");
        } else {
            // printStackTrace writes the trace and any causes straight into the response writer.
            exception.printStackTrace(writer);
        }

        // Flushing and closing the writer and then flushing the buffer commits the response, so
        // nothing further can be added to it.
        writer.flush();
        writer.close();
        response.flushBuffer();
        
        logger.trace("Handled error {}, message {}, servlet {}, uri {} - filter chain terminated", errorCode,
                errorMessage, errorServlet, errorUri);
    }

    @Override
    public void destroy() {
        //intentionally blank
    }
}
