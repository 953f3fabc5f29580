package functions;

/** A suspending function of a scope, run with the continuation it resumes. */
public interface SuspendCallback {
    Object invoke(Object scope, Object continuation);
}
