package lang;

/** Thrown when a switch meets a value that none of its branches expects. */
public final class UnmatchedBranchException extends RuntimeException {
}
