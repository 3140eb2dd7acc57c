package gsdk.impl.boost.DEFAULT;

/** The logger that the optimiser writes through. */
public interface JatoLogger {
    void debug(String msg);

    void error(String msg, Throwable throwable);
}
