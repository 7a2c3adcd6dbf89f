/* Stand-in for the device's ROM configuration (not served by any registry): the device's own password for its
 * ROM settings, from the setting stubs.rom.password (see device.stub.StubSettings); null when none is set. */
package rom.custom.config;

import device.stub.StubSettings;

public class PwdConfig {

    public static String getPwd() {
        return StubSettings.romPassword();
    }
}
