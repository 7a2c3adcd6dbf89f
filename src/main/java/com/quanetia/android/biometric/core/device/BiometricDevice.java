/*
 * Wraps one transport per biometric device: the constructor builds the transport for the given
 * type, and every parameter call is then passed straight through to it. Each instance carries a
 * random numeric tag that BiometricFactory uses as its registry key. Open, close and destroy do
 * nothing at this level.
 */
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.exception.BiometricHandleException;

import java.util.Map;
import java.util.Random;

public class BiometricDevice implements ConfigurationInterface, BiometricInterface{
    private static final String SDKVersion="2.0.30\t20180802";

    protected Context context = null;
    protected TransportType transportType = null;

    protected TransportDevice transportDevice = null;

    protected String deviceTag = String.valueOf(new Random().nextInt());
    protected Object deviceLock = new Object();

    /**
     * The parameter list must stay (Context, TransportType, Map), because BiometricFactory finds
     * this constructor by reflection with exactly those types. addParameters has to run after the
     * transport is created, since it delegates to it.
     */
    public BiometricDevice(Context context, TransportType transportType,
			   Map<String, Object> bundle) {
	super();
	this.context = context;
	this.transportType = transportType;
	transportDevice = TransportManager.createTransportDevice(context,
		transportType);
	addParameters(bundle);
        System.out.println("zkandroidcore version:"+SDKVersion);
    }

    @Override
    public void close(int deviceIndex) throws BiometricHandleException {
    }

    @Override
    public void addParameter(String key, Object param) {
	transportDevice.addParameter(key, param);
    }

    @Override
    public void addParameters(Map<String, Object> params) {
	transportDevice.addParameters(params);
    }

    @Override
    public void clearParameters() {
	transportDevice.clearParameters();
    }

    public String getDeviceTag() {
	return deviceTag;
    }

    public TransportType getTransportType() {
	return transportType;
    }

    @Override
    public void removeParameter(String key) {
	transportDevice.removeParameter(key);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void open(int deviceIndex) throws BiometricHandleException {
    }


}
