package lambdas;

import continuation.Continuation;

/** A suspending lambda: create makes a fresh copy bound to a continuation, invokeSuspend runs it. */
public abstract class SuspendLambda implements Continuation {
    public final Continuation completion;

    public SuspendLambda(Continuation completion) {
        this.completion = completion;
    }

    public abstract Continuation create(Object value, Continuation continuation);

    public abstract Object invokeSuspend(Object result);
}
