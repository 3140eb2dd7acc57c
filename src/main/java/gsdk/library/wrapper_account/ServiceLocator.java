package gsdk.library.wrapper_account;

import java.util.Map;

/** The account wrapper's services by type; null when absent. */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = Map.of(GoogleAuthService.class, new GoogleAuthService());

    private ServiceLocator() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
