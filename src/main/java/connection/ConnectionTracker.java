/*
 * Tracks service bindings through one shared process-wide instance. bindService refuses packages
 * in the stopped state and records ordinary connections in a concurrent map keyed by the
 * connection itself. It removes that record again if binding throws or returns false.
 * unbindService uses the record to unbind and drops it afterwards, even when unbinding fails.
 * Connections of type zzs are never recorded and are bound and unbound directly.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzs;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.common.wrappers.Wrappers;

public final class ConnectionTracker {

  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully built instance, with
   * its map already set, to other threads.
   */
  public static volatile ConnectionTracker instance = null;
  public static final Object lock = new Object();
  public ConcurrentHashMap connections;

  public static ConnectionTracker getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          ConnectionTracker client = new ConnectionTracker();
          client.connections = new ConcurrentHashMap();
          instance = client;
        }
      }
    }
    ConnectionTracker connectionTracker = instance;
    Preconditions.checkNotNull(connectionTracker);
    return connectionTracker;
  }

  public final void unbindService(
      Context context,
      ServiceConnection connection) {
    ConcurrentHashMap map = this.connections;
    // Only connections that are not zzs are ever put in the map, so only they use the recorded
    // entry.
    boolean usedService = !(connection instanceof zzs);
    boolean containedKey = map.containsKey(connection);
    if (usedService && containedKey) {
      try {
        ServiceConnection registeredConnection = (ServiceConnection) map.get(connection);
        try {
          context.unbindService(registeredConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
          // Unbind failures are ignored.
        }
      } finally {
        // Runs in finally so the record is dropped even if lookup or unbinding throws.
        map.remove(connection);
      }
      return;
    }
    // Unrecorded connections are unbound directly; unbind errors are ignored the same way.
    try {
      context.unbindService(connection);
    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
      // Unbind failures are ignored.
    }
  }

  public final boolean bindService(
      Context context,
      String resourceName,
      Intent intent,
      ServiceConnection connection,
      int flags,
      Executor executor) {
    ConcurrentHashMap map = this.connections;
    ComponentName component = intent.getComponent();
    if (component != null) {
      String packageName = component.getPackageName();
      try {
        // A package flagged stopped cannot be bound to, so false is returned before any record is
        // made; an unknown package skips this check and binding is still attempted.
        int appFlags = Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags;
        if ((appFlags & ApplicationInfo.FLAG_STOPPED) != 0) {
          Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
          return false;
        }
      } catch (PackageManager.NameNotFoundException e) {
        // no-op
      }
    }
    boolean addedNewService = !(connection instanceof zzs);
    if (addedNewService) {
      // The connection is stored as both key and value, so a returned entry that is not the same
      // object means an equal but distinct connection is already bound, which is only warned
      // about.
      Object existingConnection = map.putIfAbsent(connection, connection);
      if (existingConnection != null) {
        boolean existingRefEqualsNewConnection = connection == existingConnection;
        if (!existingRefEqualsNewConnection) {
          Log.w("ConnectionTracker",
              String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                  connection, resourceName, intent.getAction()));
        }
      }
    }
    // The executor overload of bindService exists only from API 29, so older devices or a null
    // executor use the classic overload.
    boolean isAtLeastQ = Build.VERSION.SDK_INT >= 29;
    boolean hasValidExecutor = executor != null;
    if (!addedNewService) {
      return isAtLeastQ && hasValidExecutor ? context.bindService(intent, flags, executor, connection)
          : context.bindService(intent, connection, flags);
    }
    boolean result;
    try {
      result = isAtLeastQ && hasValidExecutor ? context.bindService(intent, flags, executor, connection)
          : context.bindService(intent, connection, flags);
    } catch (Throwable e) {
      map.remove(connection, connection);
      throw e;
    }
    if (!result) {
      // A false result means the binding did not happen, so its record is removed to keep the map
      // matching live bindings.
      map.remove(connection, connection);
    }
    return result;
  }
}
