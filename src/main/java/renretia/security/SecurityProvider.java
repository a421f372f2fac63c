package renretia.security;

import renretia.model.auth.User;

/**
 * Bound by the application; gives the user logged in on the current request, or null.
 */
public interface SecurityProvider {

    User getUser();
}
