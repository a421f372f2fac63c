package renretia.activity.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Must not return null, because RenretiaContextProvider calls getId on the result directly.
 */
public interface SessionService {

    Session get(HttpServletRequest request, HttpServletResponse response, String userId);

}
