/*
 * Holds one log line as a level, a message and a wall-clock timestamp taken at construction, with
 * value equality over all three fields.
 */
package app.handlers;

public final class LogEntry {

  public final String level;
  public final String message;
  public final long timestamp;

  /**
   * Two entries with the same level and text created in different milliseconds are unequal,
   * because the timestamp is part of equality.
   */
  public LogEntry(String level, String message) {
    long currentTimeMillis = System.currentTimeMillis();
    this.level = level;
    this.message = message;
    this.timestamp = currentTimeMillis;
  }

  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof LogEntry)) return false;
    LogEntry other = (LogEntry) obj;
    if (!objects.ObjectEquality.equal(this.level, other.level)) return false;
    if (!objects.ObjectEquality.equal(this.message, other.message)) return false;
    return this.timestamp == other.timestamp;
  }

  public final int hashCode() {
    // Calls hashCode on level and message directly, so both must be non-null here even though
    // equals accepts nulls.
    int hash = this.level.hashCode() * 31;
    int messageHashCode = (this.message.hashCode() + hash) * 31;
    long ts = this.timestamp;
    // Folds the 64-bit timestamp into an int by xoring its high and low halves.
    return messageHashCode + (int) (ts ^ (ts >>> 32));
  }

  public final String toString() {
    StringBuilder sb = new StringBuilder("LogEntry(level=");
    sb.append(this.level);
    sb.append(", message=");
    sb.append(this.message);
    sb.append(", timestamp=");
    sb.append(this.timestamp);
    sb.append(")");
    return sb.toString();
  }
}
