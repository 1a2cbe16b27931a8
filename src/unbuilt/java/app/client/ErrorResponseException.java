/*
 * Thrown for a request whose response code is not NO_ERROR. It keeps the request and the code as
 * public fields and names both in its message.
 */
package app.client;

import remote.ApiException;
import remote.BaseRequest;
import remote.RawResponse.ResponseCode;

public class ErrorResponseException extends ApiException {
    public final BaseRequest request;
    public final ResponseCode response;

    public ErrorResponseException(BaseRequest request, ResponseCode response) {
        super("Asking for " + request + " yielded an error response " + response);
        this.request = request;
        this.response = response;
    }

}
