package remote;

/**
 * What a request asks for: the resource path.
 */
public class UserSession {

    private final String path;

    private UserSession(String path) {
        this.path = path;
    }

    public static UserSession forPath(String path) {
        return new UserSession(path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
