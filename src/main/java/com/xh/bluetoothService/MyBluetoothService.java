/*
 * Bound Android service that owns the GATT link to one BLE device. initialize must run first: it
 * fetches the manager and adapter and publishes them into BluetoothState, because connect reads
 * the adapter from there. connect opens the link with ServiceGattCallback, which fills gattService
 * and both characteristics once services are discovered. After that, writeData sends byte commands
 * through the write characteristic, and disconnect or onDestroy closes the link. Connection
 * changes reach the app as broadcasts that carry the device address under the extra "add".
 */
package com.xh.bluetoothService;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;

import com.xh.app.BluetoothState;

/**
 * 蓝牙连接后台服务类
 */
@SuppressLint("NewApi")
public class MyBluetoothService extends Service {
    // 定位连接rssi或者蓝牙关闭等问题
    @SuppressLint("NewApi")
    public final BluetoothGattCallback gattCallback;
    // 蓝牙服务
    private ServiceBinder binder;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private String address;
    private MyBluetoothService bluetoothService;
    /**
     * Package-private so that ServiceGattCallback can use it to switch on notifications after
     * discovery.
     */
    BluetoothGatt gatt;
    BluetoothGattService gattService;
    /**
     * Stays null until onServicesDiscovered finds it. writeData uses it directly, so senders such
     * as Home.SwitchClick first check connected and serviceReady.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * The callback is built here so that it exists before any connect call. The binder wraps this
     * instance for bound clients.
     */
    public MyBluetoothService() {
        // 蓝牙服务上下文
        this.binder = new ServiceBinder(this);
        this.gattService = null;
        this.writeCharacteristic = null;
        this.notifyCharacteristic = null;
        // 定位连接rssi或者蓝牙关闭等问题
        this.gattCallback = new ServiceGattCallback(this);
    }

    /**
     * Every status broadcast carries the last address passed to connect under the extra "add".
     * That extra is null before the first connect.
     */
    final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        intent.putExtra("add", this.address);
        this.sendBroadcast(intent);
    }

    /**
     * 初始化蓝牙
     * */
    public boolean initialize() {
        // Reuses an earlier manager. getSystemService can return null, and then initialize reports
        // false.
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this
                    .getSystemService(BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                return false;
            }
        }
        // getAdapter returns null on hardware without Bluetooth, which also makes initialize fail.
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            return false;
        }
        // These static copies are what connect and Home read, so initialize has to succeed in this
        // process before either of them can work.
        BluetoothState.bluetoothManager = this.bluetoothManager;
        BluetoothState.bluetoothAdapter = this.bluetoothAdapter;
        return true;
    }

    /**
     * 与设备建立连接
     * */
    public boolean connect(final String address) {

        // An empty address fails at once. Success here only means a connection request was issued.
        if (BluetoothState.bluetoothAdapter == null || address.length() == 0) {
            return false;
        }
        final BluetoothDevice remoteDevice = BluetoothState.bluetoothAdapter
                .getRemoteDevice(address);
        // 没有发现设备
        if (remoteDevice == null) {
            return false;
        }
        // With autoConnect true, the system waits for the device to become available instead of
        // failing quickly. The outcome arrives later in gattCallback.onConnectionStateChange.
        this.gatt = remoteDevice.connectGatt(this, true, this.gattCallback);
        BluetoothState.gatt = this.gatt;
        BluetoothState.connectedDevice = remoteDevice;
        this.address = address;
        return true;
    }

    /**
     * 传输控制指令
     * */
    public boolean writeData(final byte[] value) {
        this.writeCharacteristic.setValue(value);
        // Returns whether the write was queued. Completion is reported later through
        // onCharacteristicWrite.
        return this.gatt.writeCharacteristic(this.writeCharacteristic);
    }

    /**
     * 断开连接
     * */
    public void disconnect() {

        // Does nothing and sends no broadcast when the service was never initialized or no link
        // exists.
        if (this.bluetoothAdapter == null || this.gatt == null) {
            return;
        }
        if (this.gatt != null) {
            // disconnect followed by close releases the client. Once it is closed, the callback
            // does not report the drop, so the flags below are cleared and the disconnect
            // broadcast is sent here.
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        BluetoothState.connectedDevice = null;
        BluetoothState.serviceReady = false;
        BluetoothState.connected = false;
        this.broadcastAction("com.xh.bluetooth.disconnect");
    }

    /**
     * 绑定进程
     * */
    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.bluetoothService = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GATT client when the service is destroyed. No broadcast is sent and the
        // BluetoothState flags are left unchanged.
        if (this.gatt != null) {
            this.gatt.close();
            this.gatt = null;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
