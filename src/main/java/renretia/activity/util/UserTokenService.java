package renretia.activity.util;

import javax.servlet.http.HttpServletRequest;

import renretia.model.auth.AnonymousUser;
import renretia.model.auth.User;

/**
 * Small utility class to return a token for the currently logged in user. Returns the users standard
 * ID if there is a user with security enabled. Returns a generated anonymous ID prefixed with
 * anon_ if not.
 */
public class UserTokenService {

    public static final String   ANONYMOUS_USER_PREFIX  = "anon_";

    /**
     * Users that are neither null nor anonymous get their own id. Otherwise getSession() creates a
     * session if there is none, so session ABC gives the token anon_ABC.
     */
    public static final String getToken(User user, HttpServletRequest request) {

        if(user != null && !(user instanceof AnonymousUser)) {
            return user.getId();
        } else {
            return ANONYMOUS_USER_PREFIX + request.getSession().getId();
        }
        
    }
}
