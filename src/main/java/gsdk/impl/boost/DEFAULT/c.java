package gsdk.impl.boost.DEFAULT;

/** The logger that the optimiser writes through. */
public interface c {
    void a(String msg);

    void a(String msg, Throwable throwable);
}
