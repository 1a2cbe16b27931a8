package remote;

import java.io.IOException;

/**
 * Failure of an API call.
 */
public abstract class ApiException extends IOException {

    protected ApiException(String message) {
        super(message);
    }

    /** No usable response came back for a request. */
    public static class ResponseException extends ApiException {

        public ResponseException(String message) {
            super(message);
        }
    }
}
