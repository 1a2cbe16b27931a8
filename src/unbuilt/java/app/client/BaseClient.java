/*
 * Sends requests through a Transport and wraps each raw reply in an ApiResponse. fetchPath turns a
 * path into a UserSession, and fetch pairs a session with a spec built from the data class. Both
 * end in execute, which subclasses such as ApiClient override to change where the answer comes
 * from.
 */
package app.client;

import remote.BaseRequest;
import remote.RawResponse;
import remote.Transport;
import remote.TypeDescriptor;
import remote.UserSession;

import transport.DefaultTransport;

import model.ApiData;

import java.io.IOException;

public class BaseClient {
    public static final BaseClient DEFAULT = new BaseClient(new DefaultTransport());
    private final Transport transport;

    public BaseClient(Transport transport) {
        this.transport = transport;
    }

    public final <D extends ApiData> ApiResponse<D> fetch(UserSession session, Class<D> dataType)
            throws IOException {
        final TypeDescriptor.Spec spec = TypeDescriptor.Spec.of(dataType);
        return execute(new BaseRequest(session, spec));
    }

    public <D extends ApiData> ApiResponse<D> execute(BaseRequest request) throws IOException {
        RawResponse rawResponse = transport.execute(request);
        // Passing null dependencies makes the response's getDependencies return null and its
        // isEmpty2 return false.
        ApiResponse<D> response = new ApiResponse<>(request, rawResponse, null);
        return response;
    }

    public final <D extends ApiData> ApiResponse<D> fetchPath(String path, Class<D> dataType)
            throws IOException {
        return fetch(UserSession.forPath(path), dataType);
    }
}
