package renretia.model.auth;

/**
 * The user of a request where nobody is logged in.
 */
public class AnonymousUser implements User {

    public static final String ID = "anonymous";

    @Override
    public String getId() {
        return ID;
    }
}
