package com.soltevan.android.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the phone's Bluetooth radio, over Robolectric's own shadows (named in
 * robolectric.properties). Switching the radio broadcasts ACTION_STATE_CHANGED; a discovery
 * broadcasts ACTION_DISCOVERY_STARTED, ACTION_FOUND for the HHD in range (name, address, the
 * uncategorized device class) while it is on, and ACTION_DISCOVERY_FINISHED; each RFCOMM socket
 * the app opens is a new one, joined to the HHD stand-in, or refused when the HHD is off or out of
 * range.
 */
public class RadioStandIn {

	/** the HHD in range, if any */
	static volatile HHDStandIn hhd;

	public static HHDStandIn hhd() {
		return hhd;
	}

	/** Puts the HHD in range and switches the radio on. */
	public static void install(HHDStandIn device) {
		hhd = device;
		BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address);
		shadowOf(remote).setName(device.name);
		shadowOf(remote).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.Major.UNCATEGORIZED)));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The HHD is switched off: its link drops, as the phone reports it. */
	public static void switchHHDOff() {
		hhd.switchOff();
		Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(hhd.address));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
	}

	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {

		@Implementation
		@Override
		protected boolean enable() {
			boolean result = super.enable();
			stateChanged();
			return result;
		}

		@Implementation
		@Override
		protected boolean disable() {
			boolean result = super.disable();
			if (hhd != null)
				hhd.dropLink();
			stateChanged();
			return result;
		}

		private void stateChanged() {
			Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
			intent.putExtra(BluetoothAdapter.EXTRA_STATE, getState());
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}

		@Implementation
		@Override
		protected boolean startDiscovery() {
			if (!isEnabled())
				return false;
			super.startDiscovery();
			broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			HHDStandIn device = hhd;
			if (device != null && device.isOn()) {
				BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address);
				Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
				found.putExtra(BluetoothDevice.EXTRA_DEVICE, remote);
				found.putExtra(BluetoothDevice.EXTRA_NAME, device.name);
				found.putExtra(BluetoothDevice.EXTRA_CLASS, remote.getBluetoothClass());
				RuntimeEnvironment.getApplication().sendBroadcast(found);
			}
			super.cancelDiscovery();
			broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			return true;
		}
	}

	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {

		@RealObject
		private BluetoothDevice device;

		@Implementation
		@Override
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			ShadowBluetoothSocket shadow = shadowOf(socket);
			HHDStandIn in = hhd;
			if (in != null && in.isOn() && in.address.equals(device.getAddress())
					&& BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				final boolean[] connected = { false };
				in.attach(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), () -> {
					// the app closed its socket once it had connected it
					if (socket.isConnected())
						connected[0] = true;
					return connected[0] && !socket.isConnected();
				});
			} else {
				socket.close();
				shadow.setConnectException(new IOException("no HHD answers at " + device.getAddress()));
			}
			return socket;
		}
	}
}
