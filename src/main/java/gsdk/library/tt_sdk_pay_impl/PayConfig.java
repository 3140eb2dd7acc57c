/*
 * Holds the payment SDK's settings as final fields, assembled through the nested Builder. The
 * Builder starts with a default logger and cache strategy. Callers change fields through chainable
 * setters or through its public fields. build supplies a DefaultHttpClient when none was given,
 * then calls the private constructor. The constructor wraps the network options in a NetworkConfig
 * and, as a side effect, copies a non-blank base URL into the static LoginAccountStore.baseUrl,
 * which the whole process shares.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Application;
import android.text.TextUtils;

public class PayConfig {
    public final Application application;
    public final PayEnvironment hostConfig;
    public final String appId;
    public final String appKey;
    public final String baseUrl;

    public final CacheStrategy cacheStrategy;
    public final NetworkConfig networkConfig;
    public final PayLogger logger;
    public final ClientHandler clientHandler;
    public final Storage storage;
    public final HttpClient httpClient;
    public final Interceptor interceptor;
    public final boolean debug;
    public final long timeout;
    public final boolean requireHttps;
    public final String channelName;

    /**
     * Reachable only through Builder.build, which guarantees httpClient is set.
     */
    private PayConfig(Application application,
                      PayEnvironment hostConfig,
                      String appId,
                      String appKey,
                      String baseUrl,
                      CacheStrategy cacheStrategy,
                      NetworkOptions networkOptions,
                      PayLogger logger,
                      ClientHandler clientHandler,
                      Storage storage,
                      HttpClient httpClient, Interceptor interceptor, boolean debug, long timeout, boolean requireHttps, String channelName) {
        this.application = application;
        this.hostConfig = hostConfig;
        this.appId = appId;
        this.appKey = appKey;
        this.baseUrl = baseUrl;

        this.cacheStrategy = cacheStrategy;

        // The builder's options are handed on unchanged, so if setNetworkConfig was never called,
        // NetworkConfig receives null.
        this.networkConfig = new NetworkConfig(networkOptions);
        this.logger = logger;
        this.clientHandler = clientHandler;
        this.storage = storage;
        this.httpClient = httpClient;
        // A null, empty or whitespace-only URL leaves the static value as it was, so the last
        // config built with a real URL wins. The stored string is the untrimmed one.
        if (this.baseUrl != null
                && !TextUtils.isEmpty(this.baseUrl.trim()))
        {
            LoginAccountStore.baseUrl = this.baseUrl;
        }
        this.interceptor = interceptor;
        this.debug = debug;
        this.timeout = timeout;
        this.channelName = channelName;
        this.requireHttps = requireHttps;
    }

    /**
     * Fields are public, so values can also be assigned directly, bypassing the null check in
     * setCacheStrategy.
     */
    public static class Builder {

        public Application application;
        public PayEnvironment hostConfig;
        public String appId;
        public String appKey;
        public String baseUrl;

        public CacheStrategy cacheStrategy;
        public NetworkOptions networkConfig;
        public PayLogger logger;
        public ClientHandler clientHandler;
        public Storage storage;
        public HttpClient httpClient;
        public Interceptor interceptor;
        public boolean debug;
        public long timeout;
        public boolean requireHttps;
        public boolean logEnabled = false;
        public String channelName;

        public Builder(Application application, PayEnvironment hostConfig) {
            this.application = application;
            this.hostConfig = hostConfig;

            // setLogger can later replace this default with null, while setCacheStrategy ignores
            // null and keeps the default strategy.
            this.logger = DefaultPayLogger.INSTANCE;
            this.cacheStrategy = new DefaultCacheStrategy();
            debug = false;
            // Timeout stays 0 unless setTimeout is called, and requireHttps is false unless set.
            timeout = 0;
        }

        public PayConfig build() {

            // The default client is stored back into the builder, so building twice gives configs
            // that share one client instance.
            if (this.httpClient == null) {
                this.httpClient = new DefaultHttpClient();
            }

            return new PayConfig(application, hostConfig, appId, appKey,
                    baseUrl, cacheStrategy, networkConfig,
                    logger, clientHandler, storage, httpClient, interceptor, debug, timeout, requireHttps, channelName);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Ignoring null keeps a strategy in place unless the public field is cleared directly.
         */
        public Builder setCacheStrategy(CacheStrategy cacheStrategy) {
            if (cacheStrategy != null) {
                this.cacheStrategy = cacheStrategy;
            }
            return this;
        }

        public Builder setNetworkConfig(NetworkOptions networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }

        public Builder setLogger(PayLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setClientHandler(ClientHandler clientHandler) {
            this.clientHandler = clientHandler;
            return this;
        }

        public Builder setStorage(Storage storage) {
            this.storage = storage;
            return this;
        }

        public Builder setHttpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }


        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setRequireHttps(boolean requireHttps) {
            this.requireHttps = requireHttps;
            return this;
        }
        public Builder setLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }
        /**
         * The given string is stored as channelName and appears in PayConfig under that name.
         */
        public Builder setUserAgent(String useragent) {
            this.channelName = useragent;
            return this;
        }
    }
}
