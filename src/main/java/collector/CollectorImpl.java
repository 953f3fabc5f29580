package collector;

/** The Collector implementation that AppUtils.throwNotImplemented expects. */
public final class CollectorImpl implements Collector {
}
