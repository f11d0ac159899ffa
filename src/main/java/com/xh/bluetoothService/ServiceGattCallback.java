/*
 * GATT callback that MyBluetoothService registers in connect; the Bluetooth stack calls it on its
 * own thread. On connect it marks BluetoothState connected, starts service discovery and
 * broadcasts the connect action. On disconnect it clears the connection state and broadcasts the
 * disconnect action. onServicesDiscovered looks up the custom service and its write and notify
 * characteristics and stores them on the service. It enables notifications when the notify
 * characteristic supports them, and sets serviceReady and broadcasts only when the write
 * characteristic exists. Incoming values and reads are ignored, and signal readings are copied
 * into BluetoothState.rssi.
 */
package com.xh.bluetoothService;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.xh.app.BluetoothState;

import java.util.UUID;

class ServiceGattCallback extends BluetoothGattCallback {
	/**
	 * 监测信号及值变化
	 * */
	final MyBluetoothService service;

	ServiceGattCallback(final MyBluetoothService service) {
		this.service = service;
	}

	/**
	 * Notifications are enabled in onServicesDiscovered, but the values they deliver are dropped
	 * here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCharacteristicChanged(
			final BluetoothGatt bluetoothGatt,
			final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
	}

	@Override
	public void onCharacteristicRead(final BluetoothGatt bluetoothGatt,
									 final BluetoothGattCharacteristic bluetoothGattCharacteristic,
									 final int n) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onCharacteristicWrite(final BluetoothGatt bluetoothGatt,
									  final BluetoothGattCharacteristic bluetoothGattCharacteristic,
									  final int n) {
		super.onCharacteristicWrite(bluetoothGatt,
				bluetoothGattCharacteristic, n);
	}

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt,
										final int status, final int newState) {
		System.out.println("status : " + status + "  newState : "	+ newState);
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			BluetoothState.connected = true;
			// Replaces the device that connect stored with the scan-list entry at
			// selectedDeviceIndex, so the list must still hold that index when this callback runs.
			BluetoothState.connectedDevice = (BluetoothDevice) BluetoothState.deviceList
					.get(BluetoothState.selectedDeviceIndex);
			// The returned boolean only says whether discovery started. Its results arrive in
			// onServicesDiscovered.
			System.out.println(" 发现服务 ： " + gatt.discoverServices());
			this.service.broadcastAction("com.xh.bluetooth.connect");
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Clearing serviceReady as well makes Home.SwitchClick stop sending until discovery
			// succeeds again.
			BluetoothState.connected = false;
			BluetoothState.serviceReady = false;
			BluetoothState.connectedDevice = null;
			this.service.broadcastAction("com.xh.bluetooth.disconnect");
		}
	}

	@Override
	public void onReadRemoteRssi(final BluetoothGatt bluetoothGatt,
								 final int rssi, final int n) {
		super.onReadRemoteRssi(bluetoothGatt, rssi, n);
		// Stores the result of a readRemoteRssi request so that the UI can read it from the shared
		// state.
		BluetoothState.rssi = rssi;
	}

	@Override
	public void onReliableWriteCompleted(final BluetoothGatt bluetoothGatt,
										 final int n) {
		super.onReliableWriteCompleted(bluetoothGatt, n);
	}

	@Override
	public void onServicesDiscovered(final BluetoothGatt bluetoothGatt,
									 final int status) {
		System.out.println("Find Service : " + status);

		this.service.gattService = bluetoothGatt.getService(UUID
				.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
		// If the peripheral lacks this service, serviceReady is not set and no service broadcast
		// is sent.
		if (this.service.gattService == null) {
			return;
		}
		this.service.writeCharacteristic = this.service.gattService
				.getCharacteristic(UUID
						.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
		this.service.notifyCharacteristic = this.service.gattService
				.getCharacteristic(UUID
						.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
		System.out.println("Services UUID: " + this.service.gattService.getUuid());
		System.out.println("CH1 UUID: " + (this.service.writeCharacteristic == null ? null : this.service.writeCharacteristic.getUuid()));
		System.out.println("CH2 UUID: " + (this.service.notifyCharacteristic == null ? null : this.service.notifyCharacteristic.getUuid()));

		// Checks the PROPERTY_NOTIFY bit in the characteristic's property bitmask before
		// subscribing.
		if (this.service.notifyCharacteristic != null && (this.service.notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			System.out.println("具有通知属性");
			// setCharacteristicNotification only turns on local delivery. The peripheral must also
			// be told, through a write of ENABLE_NOTIFICATION_VALUE to its client configuration
			// descriptor.
			this.service.gatt.setCharacteristicNotification(this.service.notifyCharacteristic, true);
			final BluetoothGattDescriptor descriptor = this.service.notifyCharacteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// writeDescriptor is asynchronous, so the readiness broadcast below can go out
				// before the descriptor write completes.
				this.service.gatt.writeDescriptor(descriptor);
				System.out.println("激活通知属性");
			}
		}
		// Readiness depends only on the write characteristic. A missing notify characteristic
		// still lets commands be sent.
		if (this.service.writeCharacteristic != null) {
			BluetoothState.serviceReady = true;
			this.service.broadcastAction("com.xh.bluetooth.service");
			return;
		}
		System.out.println("特征值为空");
	}
}
