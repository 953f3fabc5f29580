/*
 * Immutable record of device facts, read together off the device: display, orientation, OS,
 * identifiers, network, memory, storage and brightness.
 */
package device;

/** What AppUtils.collectDeviceInfo reads off the device; memory and storage in whole MiB. */
public final class DeviceInfo {
    public final String nativeResolution;
    public final String orientation;
    public final String osVersion;
    public final String serialNumber;
    public final String ipAddress;
    public final String macAddress;
    public final String wifiSsid;
    public final int wifiSignalDbm;
    public final long totalRamMb;
    public final long availableRamMb;
    public final long totalStorageMb;
    public final long availableStorageMb;
    public final int brightness;

    /**
     * Stores each argument in the field of the same name, in the same order; nothing is checked or
     * converted, so the values arrive already in their final units.
     */
    public DeviceInfo(String nativeResolution, String orientation, String osVersion, String serialNumber, String ipAddress, String macAddress, String wifiSsid, int wifiSignalDbm, long totalRamMb, long availableRamMb, long totalStorageMb, long availableStorageMb, int brightness) {
        this.nativeResolution = nativeResolution;
        this.orientation = orientation;
        this.osVersion = osVersion;
        this.serialNumber = serialNumber;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.wifiSsid = wifiSsid;
        this.wifiSignalDbm = wifiSignalDbm;
        this.totalRamMb = totalRamMb;
        this.availableRamMb = availableRamMb;
        this.totalStorageMb = totalStorageMb;
        this.availableStorageMb = availableStorageMb;
        this.brightness = brightness;
    }
}
