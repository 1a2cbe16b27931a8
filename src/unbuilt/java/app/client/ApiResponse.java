/*
 * Wraps the outcome of one request: the response code, the data the raw response holds for that
 * request, and an optional dependency set. getData, getDependencies and isEmpty2 each call
 * throwIfError first, so reading them after a failed response throws IllegalStateException with
 * the error as its cause. getRequest, getResponseCode, isSuccess and getError never throw, so they
 * can be used to inspect a failure.
 */
package app.client;

import remote.ApiException;
import remote.BaseRequest;
import remote.RawResponse;
import remote.RawResponse.ResponseCode;

import cache.Dependency;

import model.ApiData;

import java.util.Collections;
import java.util.Set;

public class ApiResponse<D extends ApiData> {
    private final BaseRequest request;
    private final boolean empty;
    private final ResponseCode responseCode;
    private final Set<D> data;
    private final Set<Dependency> dependencies;
    private ErrorResponseException error;

    ApiResponse(BaseRequest request, RawResponse response, Set<Dependency> deps)
            throws ApiException.ResponseException {
        // A null raw response fails at once, with the request spec's description as the message.
        if(response == null) {
            throw new ApiException.ResponseException(request.getSpec().describe());
        }
        this.request = request;
        responseCode = response.responseCode;
        Set<D> data = response.dependenciesFor(request);
        // A null data set becomes an empty set, so getData never returns null; otherwise the
        // caller gets a read-only view.
        this.data = data == null ? Collections.<D>emptySet()
                : Collections.unmodifiableSet(data);

        // With null dependencies, as BaseClient.execute passes, getDependencies returns null and
        // isEmpty2 returns false. With a set, isEmpty2 is true only when that set is empty.
        if (deps == null) {
            this.dependencies = null;
            this.empty = false;
        } else {
            this.dependencies = Collections.unmodifiableSet(deps);
            this.empty = this.dependencies.isEmpty();
        }
    }

    private void throwIfError() {
        ErrorResponseException error = getError();

        if (error != null) {
            throw new IllegalStateException(
                    "Can not perform operation because the DNS resolution was unsuccessful",
                    error);
        }
    }

    public Set<D> getData() {
        throwIfError();

        return data;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public ErrorResponseException getError() {
        if(isSuccess()) {
            return null;
        }
        // The exception is made on the first call and kept in the field, so repeated calls return
        // the same instance.
        if (error == null) {
            error = new ErrorResponseException(request, responseCode);
        }
        return error;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public Set<Dependency> getDependencies() {
        throwIfError();

        return dependencies;
    }

    public boolean isEmpty2() {
        throwIfError();

        return empty;
    }

    /**
     * Only NO_ERROR counts as success; any other code makes getError non-null.
     */
    public boolean isSuccess() {
        return responseCode == ResponseCode.NO_ERROR;
    }
}
