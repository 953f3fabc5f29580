package runtime;

import app.handlers.LogEntry;

import java.util.ArrayList;
import java.util.List;

/** The app's log lines, in the order MainActivity.log kept them; the log upload writes them out. */
public final class LogBuffer {
    public final List<LogEntry> entries = new ArrayList<>();
}
