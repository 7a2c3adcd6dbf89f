/* Stand-in for the biometric SDK's configuration interface (not served by any registry): the parameter
 * methods BiometricDevice and TransportDevice implement. */
package com.quanetia.android.biometric.core.device;

import java.util.Map;

public interface ConfigurationInterface {

    void addParameter(String key, Object parameter);

    void addParameters(Map<String, Object> params);

    void clearParameters();

    void removeParameter(String key);
}
