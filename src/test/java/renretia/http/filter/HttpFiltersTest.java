/*
 * Starts an embedded Jetty server on a free port for each test and checks, through real HTTP
 * requests, what PageServlet's body shows the filters did. Each test calls start either with a
 * listener whose injector serves requests behind GuiceFilter or with an error filter and its init
 * parameters on error dispatches; get fetches a path and keeps the response for header checks.
 */
package renretia.http.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.servlet.GuiceFilter;
import com.google.inject.servlet.GuiceServletContextListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Test;

import renretia.RenreTiaApplication;
import renretia.activity.session.SessionService;
import renretia.http.HttpModule;
import renretia.http.model.RenretiaContext;
import renretia.http.util.HttpClientFactory;
import renretia.model.Query;
import renretia.search.QueryFactory;
import renretia.security.SecurityProvider;

/**
 * Runs the filters in Jetty: HttpModule's behind GuiceFilter, and the error filters as web.xml maps them.
 */
public class HttpFiltersTest {

    private Server server;

    private CloseableHttpResponse response;

    @After
    public void stop() throws Exception {
        // Cleared so DEVELOPMENT set by one test cannot leak into the next.
        System.clearProperty("renretia.mode");
        server.stop();
    }

    @Test
    public void pageRequestsGetTheContextTheOriginalPathAndTrimming() throws Exception {
        start(new RenreTiaApplication(), null);

        // The root path gives an empty original path, and the trimmed body starts with it because
        // the indentation and the blank line are gone.
        String body = get("/");
        assertEquals("", value(body, "path"));
        // The anonymous token is expected to embed the container session id printed on the session
        // line.
        assertTrue(body.contains("user_token=anon_" + value(body, "session")));
        // The provider must return the same context that RenretiaContext.get gives.
        assertEquals("true", value(body, "same"));
        assertTrue(body.startsWith("path=\n"));
        assertFalse(body.contains("\n\n"));

        assertEquals("/a/", value(get("/a/"), "path"));
        // A file-like path is expected to pass untouched: the indentation and blank line stay, and
        // no original path is set.
        assertTrue(get("/a.txt").startsWith("  path=null\n\n"));
    }

    @Test
    public void corsAnswersAnOrigin() throws Exception {
        start(new RenreTiaApplication(), null);

        get("/", "Origin", "http://example.com");
        assertEquals("http://example.com", response.getFirstHeader("Access-Control-Allow-Origin").getValue());
    }

    @Test
    public void theContextUsesTheApplicationsBindings() throws Exception {
        AtomicInteger sessionRequests = new AtomicInteger();
        start(new GuiceServletContextListener() {
            @Override
            protected Injector getInjector() {
                return Guice.createInjector(new HttpModule(), new AbstractModule() {
                    @Override
                    protected void configure() {
                        // The outer lambda is the SecurityProvider, the inner one the User with id
                        // alice.
                        bind(SecurityProvider.class).toInstance(() -> () -> "alice");
                        // Each call returns a Session named after the user, and the counter shows
                        // one call per request.
                        bind(SessionService.class).toInstance((request, response, userId) -> {
                            sessionRequests.incrementAndGet();
                            return () -> "session-of-" + userId;
                        });
                        // Throws for URLs containing bad, so the second request meets a failing
                        // query.
                        bind(QueryFactory.class).toInstance(url -> {
                            if(url.contains("bad")) {
                                throw new IllegalArgumentException(url);
                            }
                            return new Query() {};
                        });
                    }
                });
            }
        }, null);

        String body = get("/", "Referer", "http://example.com/search");
        // These keys may match anywhere in the body, including the context line's printed map.
        assertTrue(body.contains("user_token=alice"));
        assertEquals("alice", value(body, "user"));
        assertTrue(body.contains("session=session-of-alice"));
        assertEquals(1, sessionRequests.get());
        assertTrue(body.contains("query_object="));

        body = get("/", "Referer", "bad");
        // A failing query factory still gives a normal page, just without a query object.
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertFalse(body.contains("query_object="));
    }

    @Test
    public void errorFilterReportsListedCodesOutsideExcludedPaths() throws Exception {
        // Init parameters come in name, value pairs: codes 404 and 500 are reported and one path
        // is excluded.
        start(null, ErrorFilter.class, "responseCode", "404, 500", "excludedPaths", "/404/Excluded");

        assertTrue(get("/404").startsWith("HTTP 404\n\nServlet"));
        // Lowercased so the case the container gives the charset does not matter.
        assertEquals("text/plain;charset=utf-8", response.getFirstHeader("Content-Type").getValue().toLowerCase());
        assertTrue(get("/500").startsWith("HTTP 500"));
        // 403 is unlisted, so the error page's own body comes through.
        assertEquals("page", get("/403"));
        // Differs in case from the excluded path, yet is expected to be excluded.
        assertEquals("page", get("/404/excluded"));
    }

    @Test
    public void developmentErrorFilterReportsOnlyInDevelopmentMode() throws Exception {
        start(null, DevelopmentErrorFilter.class, "responseCode", "404, 500");
        // Without the property the mode is PRODUCTION, so even a listed code still gets the plain
        // page.
        assertEquals("page", get("/500"));
        // Stopped here because start replaces the server and @After stops only the latest one.
        server.stop();

        System.setProperty("renretia.mode", "DEVELOPMENT");
        start(null, DevelopmentErrorFilter.class, "responseCode", "404, 500");
        // The development report is expected to mention the mode property.
        assertTrue(get("/500").contains("renretia.mode"));
        assertTrue(get("/404").startsWith("HTTP 404"));
        assertEquals("page", get("/403"));
    }

    /**
     * Starts either the listener's injector behind GuiceFilter or the error filter on error dispatches.
     */
    private void start(GuiceServletContextListener listener, Class<? extends Filter> errorFilter, String... initParameters) throws Exception {
        // Port 0 lets the system pick a free port, which getURI later reports.
        server = new Server(new InetSocketAddress("localhost", 0));
        // Sessions are needed because PageServlet calls getSession.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        if(listener != null) {
            context.addEventListener(listener);
            context.addFilter(GuiceFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        } else {
            // The error filter runs only on error dispatches, that is the forward to the error
            // page.
            FilterHolder holder = context.addFilter(errorFilter, "/*", EnumSet.of(DispatcherType.ERROR));
            // An odd count of parameters throws ArrayIndexOutOfBoundsException.
            for(int i = 0; i < initParameters.length; i += 2) {
                holder.setInitParameter(initParameters[i], initParameters[i + 1]);
            }
            ErrorPageErrorHandler errorPages = new ErrorPageErrorHandler();
            // Every error status goes to /error, which PageServlet serves.
            errorPages.addErrorPage(ErrorPageErrorHandler.GLOBAL_ERROR_PAGE, "/error");
            context.setErrorHandler(errorPages);
        }
        context.addServlet(PageServlet.class, "/");
        server.setHandler(context);
        server.start();
    }

    private String get(String path, String... headers) throws IOException {
        HttpGet request = new HttpGet(server.getURI().resolve(path));
        for(int i = 0; i < headers.length; i += 2) {
            request.setHeader(headers[i], headers[i + 1]);
        }
        // A fresh client per call; the body is read before the client closes.
        try(CloseableHttpClient client = HttpClientFactory.get()) {
            response = client.execute(request);
            return EntityUtils.toString(response.getEntity());
        }
    }

    private static String value(String body, String name) {
        // The leading white space lets a line match whether trimmed or not; the value runs to the
        // line's end, empty for path at the root.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + name + "=(.*)$").matcher(body);
        assertTrue(name + " in " + body, matcher.find());
        return matcher.group(1);
    }

    /**
     * The page: "page" for an error dispatch, the error its path starts with, or else what the filters left on
     * the request, indented and with a blank line for the trimming to remove.
     */
    public static class PageServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Error dispatches print page, the body seen whenever the error filter does not
            // report.
            if(request.getDispatcherType() == DispatcherType.ERROR) {
                response.getWriter().print("page");
            } else if(request.getRequestURI().matches("/\\d{3}.*")) {
                response.sendError(Integer.parseInt(request.getRequestURI().substring(1, 4)));
            } else {
                RenretiaContext context = RenretiaContext.get();
                // GuiceServletContextListener stores its injector under this attribute name.
                Injector injector = (Injector) getServletContext().getAttribute(Injector.class.getName());
                boolean same = injector.getInstance(RenretiaContextProvider.class).getContext(request, response) == context;
                // The indentation and blank line give the trim filter something to remove; path
                // prints null where no filter set it.
                response.getWriter().print("  path=" + request.getAttribute(RequestPathFilter.ORIGINAL_PATH) + "\n\n"
                        + "  session=" + request.getSession().getId() + "\n  same=" + same
                        + "\n  user=" + (context.getUser() == null ? null : context.getUser().getId())
                        + "\n  context=" + context + "\n");
            }
        }
    }
}
