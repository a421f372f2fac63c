package renretia.http.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renretia.activity.ActivityContext;
import renretia.activity.session.SessionService;
import renretia.activity.util.UserTokenService;
import renretia.http.model.RenretiaContext;
import renretia.model.Query;
import renretia.model.auth.AnonymousUser;
import renretia.model.auth.User;
import renretia.search.QueryFactory;
import renretia.security.SecurityProvider;

/**
 * Provides a model object for a single HTTP request.
 */
@Singleton
public class RenretiaContextProvider {

    @Inject(optional = true)
    private SessionService sessionService;

    @Inject(optional = true)
    private SecurityProvider securityProvider;

    @Inject(optional = true)
    private QueryFactory queryFactory;

    /**
     * Builds the context for this request or reuses the one already there. The user token and
     * referrer query are refreshed on every call, while the session id is added once per context.
     */
    public RenretiaContext getContext(HttpServletRequest request, HttpServletResponse response) {

        // Check if a context has already been set
        RenretiaContext context = (RenretiaContext) request.getAttribute("renretia");
        if(context == null) {

            context = new RenretiaContext();
            setContext(context, request);
        }

        // Add the user token

        User user = null;
        // Without a security provider or a logged-in user, the anonymous id goes to the session
        // service and USER stays unset.
        String userId = new AnonymousUser().getId();
        if(securityProvider != null && securityProvider.getUser() != null) {
            user = securityProvider.getUser();
            userId = user.getId();
            context.put(ActivityContext.USER, user);
        }

        String userToken = UserTokenService.getToken(user, request);
        context.put(ActivityContext.USER_TOKEN, userToken);

        // Add the session ID

        if(context.get(ActivityContext.SESSION_ID) == null && sessionService != null) {
            // The session service must return a non-null session, since its id is read directly.
            String sessionId = sessionService.get(request, response, userId).getId();
            context.put(ActivityContext.SESSION_ID, sessionId);
        }

        // Check for a referrer and create a query object from it if there is one
        if (queryFactory != null && request.getHeader("referer") != null) {
            String referrerURL = request.getHeader("referer");

            // Any failure while parsing the referer leaves the previous QUERY_OBJECT in place, if
            // there is one, and the request continues.
            try {
                Query query = queryFactory.fromUrl(referrerURL);
                context.put(ActivityContext.QUERY_OBJECT, query);
            } catch (Throwable ignore) {
                //we don't want to disrupt the routing if we can't create the query object
            }
        }

        return context;
    }

    private void setContext(RenretiaContext context, ServletRequest request) {
        if(context != null) {
            request.setAttribute("renretia", context);
        }
    }
}
