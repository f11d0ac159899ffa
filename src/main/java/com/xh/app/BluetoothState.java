/*
 * Holds the process-wide static state that the activities, the Bluetooth service and its GATT
 * callback share. This covers the adapter and manager references, the connected device and GATT
 * handle, the connection and readiness flags, the scan results with the selected index, and UI
 * widgets that other classes update. The GATT callback writes these fields from Bluetooth callback
 * threads, and the activity reads them on the UI thread.
 */
package com.xh.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.widget.Button;
import android.widget.ImageView;

import com.xh.bluetoothService.MyBluetoothService;
import com.xh.doublelight.Home;
import com.xh.doublelight.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**********
 * 此类为应用程序最开始初始化的类，存储全局变量
 */

public class BluetoothState extends Application {

    // 主窗口
    public static MainActivity mainActivity = null;
    // 操作窗口
    public static Home homeActivity = null;
    // 图片（可连接/已断开）
    public static ImageView breakImage;
    // 焦点
    public static int counter = 0;
    // 按键
    public static Button rightButton;
    //核心蓝牙类
    public static BluetoothManager bluetoothManager;
    /**
     * Set only by MyBluetoothService.initialize. Home.onCreate asks the user to enable Bluetooth
     * while it is null or off, and connect refuses to run while it is null.
     */
    public static BluetoothAdapter bluetoothAdapter;
    // 被连接的设备
    public static BluetoothDevice connectedDevice;
    // 主开关状态
    public static boolean switchOn;
    // 灯开关时状态
    public static boolean lightOn;
    // 蓝牙开启
    public static boolean enabled = false;
    // 被连接连接
    public static boolean connected;
    // 信号强度/距离
    public static int rssi;
    /**
     * MyBluetoothService.connect copies its handle here. Home.top_Switch_bluetooth reads it to
     * decide whether to call disconnect or only set switchOn.
     */
    public static BluetoothGatt gatt;
    // 后台服务
    public static MyBluetoothService bluetoothService;
    // 服务就绪
    public static boolean serviceReady = false;
    // 被选连接
    public static int selectedDeviceIndex = 0;
    // 搜索到设备队列
    public static List deviceList = new ArrayList();
    // 以前保存设备队列
    public static List savedDevices = new ArrayList();
    /**
     * This is an instance field, not a static one, so code that wants it needs the Application
     * object itself. onCreate assigns it.
     */
    public BluetoothState instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
