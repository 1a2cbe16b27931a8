/*
 * Answers requests from a Cache instead of BaseClient's plain transport call. The no-arg
 * constructor supplies a provider that makes BufferPool scratch areas of size 1024. The main Cache
 * gets one of these and is also handed to BaseClient as its transport, while two more caches get
 * their own buffers and are set to iterative-only and recursive-only modes. execute looks the
 * request up in the main cache and wraps the result, with its dependency set, in an ApiResponse.
 */
package app.client;

import remote.ApiException;
import remote.BaseRequest;
import remote.Scratch;

import buffer.BufferPool;
import buffer.BufferProvider;

import cache.Cache;
import cache.CacheResult;
import cache.Dependency;

import transport.DefaultTransport;

import model.ApiData;

import java.io.IOException;
import java.util.Set;

public class ApiClient extends BaseClient {
    public static final ApiClient DEFAULT2 = new ApiClient();
    private final Cache cache;
    private final Cache iterativeCache;
    private final Cache recursiveCache;

    public ApiClient() {
        this(new BufferProvider() {
            @Override public Scratch create() {
                return new BufferPool(1024);
            }
        });
    }

    /**
     * A null result makes the ApiResponse constructor throw ResponseException. An empty dependency
     * set marks the response as empty for isEmpty2.
     */
    private static <D extends ApiData> ApiResponse<D> buildResponse(BaseRequest request, CacheResult result)
            throws ApiException.ResponseException {
        final Set<Dependency> deps = result.dependencies();

        return new ApiResponse<>(request, result, deps);
    }

    @Override
    public <D extends ApiData> ApiResponse<D> execute(BaseRequest request) throws IOException {
        CacheResult result = cache.lookup(request);

        return buildResponse(request, result);
    }

    public ApiClient(BufferProvider bufPool) {
        this(new Cache(bufPool.create()), bufPool);
    }

    private ApiClient(Cache cache, BufferProvider bufPool) {
        super(cache);
        this.cache = cache;

        iterativeCache = new Cache(bufPool.create());
        iterativeCache.setMode(DefaultTransport.CacheMode.iterativeOnly);

        recursiveCache = new Cache(bufPool.create());
        recursiveCache.setMode(DefaultTransport.CacheMode.recursiveOnly);
    }
}
