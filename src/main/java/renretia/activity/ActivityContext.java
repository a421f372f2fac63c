package renretia.activity;

/**
 * Consts used in creating an execution context in which activity can be analysed
 */
public interface ActivityContext {
    
    /**
     * Keys for values held in a RenretiaContext. Interface fields are implicitly public static
     * final, so each of these is a constant.
     */
    final String USER               = "user";

    final String USER_ID            = "user_id";

    final String USER_TOKEN         = "user_token";

    final String USER_DOMAIN        = "domain";

    /**
     * RenretiaContextProvider sets the value under this key only while it is absent, so each
     * context keeps a single session id.
     */
    final String SESSION_ID         = "session";

    final String IP_ADDRESS         = "ip_address";

    final String CONTEXT_CURRENT_PATH   = "ctx_curr_path";

    final String CONTEXT_CURRENT_URI    = "ctx_curr_uri";

    final String CONTEXT_CURRENT_QUERY  = "ctx_curr_query";

    final String CONTEXT_PREVIOUS_PATH  = "ctx_prev_path";

    final String CONTEXT_PREVIOUS_URI   = "ctx_prev_uri";

    final String CONTEXT_PREVIOUS_QUERY = "ctx_prev_query";
    
    final String REFERRER           = "referrer";

    final String BROWSER_NAME   = "browser_name";

    final String BROWSER_TYPE   = "browser_type";

    final String BROWSER_VERSION= "browser_version";

    final String OS_GROUP       = "os_group";

    final String OS_NAME        = "os_name";

    final String OS_ID          = "os_id";

    final String OS_MANUFACTURER= "os_manufacturer";

    final String OS_DEVICE      = "os_device";
    
    final String BLANK_QUERY    = "_blank_query";
    
    final String QUERY_OBJECT   = "query_object";
    
}
