package continuation;

/** What a suspending call resumes when it is done. */
public interface Continuation {
}
