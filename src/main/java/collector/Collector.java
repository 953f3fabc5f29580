package collector;

/** A receiver of values. */
public interface Collector {
}
