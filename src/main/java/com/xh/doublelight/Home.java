/*
 * Main control screen for the lamp. It binds MyBluetoothService, listens for its connect,
 * disconnect and service broadcasts, and scans for BLE devices into BluetoothState.deviceList.
 * Lamp settings go out as four-byte commands. A colour wheel and a picker marker are drawn over a
 * dial, and they and the brightness seek bar are wired to helper listeners that receive this
 * activity. A side menu holding the device list is dragged in by touch on the content view or
 * toggled by a button. SlideMarginTask moves its leftMargin between menuClosedMargin and
 * menuOpenMargin. Helper classes reach into the package-private fields directly.
 */
package com.xh.doublelight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.adapter.DeviceListAdapter;
import com.xh.app.BluetoothState;
import com.xh.bluetoothService.MyBluetoothService;
import com.xh.view.ColorPicker;
import com.xh.view.ColorWheelView;

import java.util.Timer;

@SuppressLint("NewApi")
public class Home extends Activity implements View.OnTouchListener {
	// 手机屏幕宽高
	private float screenWidth;
	private float screenHeight;

	// 暖感值与冷感值
	private int warmValue;

	private LinearLayout bigLayout;
	private RelativeLayout dialLayout;

	private ImageView yinpanImage;
	private ImageView gradientImage;

	private float yinpanRadius;
	/**
	 * Half the measured width of the gradient image, in pixels. It is used to place centerY.
	 */
	float gradientRadius;

	// 中央区域灯光设置
	float centerX;
	float centerY;

	private int coldValue;
	private long startTime;
	Button switchButton;
	private SeekBar lightSeekBar;

	/**
	 * Brightness taken from the seek bar at start-up. sendLightValues uses it as the scale factor
	 * over 255.
	 */
	int seekProgress;

	// 发送数据
	int warmLevel;
	int coldLevel;
	SharedPreferences prefs;
	MyBluetoothService bluetoothService;

	Timer timer;
	byte[] commandBytes;
	int stepCount;
	AlertDialog connectingDialog;
	private int displayWidth;
	/**
	 * The negative of the menu width. A leftMargin of this value pushes the menu fully off screen.
	 */
	int menuClosedMargin;
	private View contentView;
	View menuView;
	LinearLayout.LayoutParams menuParams;
	private float downX;
	private float moveX;
	private float upX;
	boolean wasMenuOpen;
	private VelocityTracker velocityTracker;
	PullToRefreshListView deviceListView;
	ImageView breakImage;
	ImageView signalImage;
	RelativeLayout progressLayout;
	TextView distanceText;
	TextView deviceNameText;
	TextView deviceAddressText;

	DeviceListAdapter deviceAdapter;
	private RelativeLayout unusedLayoutPlaceholder;
	long lastSendTime = -1L;
	/**
	 * A leftMargin of zero puts the menu flush with the left edge, so it counts as fully open.
	 */
	int menuOpenMargin = 0;
	// 菜单展开时内容区仍露出的宽度
	private int menuRightGap = 200;

	/**
	 * Passed to ColorWheelView as its blue component.
	 */
	int defaultLight = 127;

	boolean menuOpened = false;

	// 色温值 0..255、信号强度、待连接
	int colorValue;
	int rssi;
	boolean pendingConnect;

	/**
	 * The receiver, the service connection, the handler and the scan callback are all built at
	 * field initialisation, each holding this activity.
	 */
	private BroadcastReceiver bluetoothReceiver = new ConnectionReceiver(this);

	private ServiceConnection serviceConnection = new BluetoothServiceConnection(this);

	Handler uiHandler = new HomeHandler(this);

	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback scanCallback = new LeScanCallbackImpl(this);

	/**
	 * Blocks whichever thread calls it. An interruption is printed and swallowed, so the caller
	 * carries on.
	 */
	void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tracker is obtained lazily on the first touch event and released on ACTION_UP, so each
	 * gesture starts with a fresh one.
	 */
	private void trackVelocity(MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
	}

	/**
	 * bluetoothService must already be set here. onDestroy sets it back to null.
	 */
	private void sendCommand(byte[] commandBytes) {
		this.bluetoothService.writeData(commandBytes);
	}

	private IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xh.bluetooth.connect");
		filter.addAction("com.xh.bluetooth.disconnect");
		filter.addAction("com.xh.bluetooth.code");
		filter.addAction("com.xh.bluetooth.rssi");
		filter.addAction("com.xh.bluetooth.service");
		return filter;
	}

	/**
	 * Binding with BIND_AUTO_CREATE also starts the service. Registering the receiver first lets
	 * Home hear the service's broadcasts.
	 */
	private void bindBluetoothService() {
		// BIND_AUTO_CREATE makes binding also create the service; true only means the bind was
		// accepted.
		boolean started = this.bindService(new Intent(this, MyBluetoothService.class),
				this.serviceConnection, BIND_AUTO_CREATE);
		if (started) {
			System.out.println("启动服务进程成功");
		} else {
			System.out.println("启动服务进程失败");
		}
	}

	/**
	 * The menu width is the display width minus menuRightGap, and its left margin is that width
	 * negated. For example, a 1080 px display gives an 880 px menu at leftMargin -880, while the
	 * content keeps the full 1080 px.
	 */
	private void initMenuLayout() {
		displayWidth = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		contentView = this.findViewById(R.id.content);
		menuView = this.findViewById(R.id.menu);
		menuParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
		menuParams.width = displayWidth - menuRightGap;
		menuClosedMargin = -menuParams.width;
		menuParams.leftMargin = menuClosedMargin;
		contentView.getLayoutParams().width = displayWidth;
	}

	private void initViews() {
		this.signalImage = (ImageView) this.findViewById(R.id.top_signRssi);
		this.breakImage = (ImageView) this.findViewById(R.id.image_break);
		BluetoothState.breakImage = this.breakImage;
		this.deviceNameText = (TextView) this
				.findViewById(R.id.content_deviceName);
		this.deviceAddressText = (TextView) this
				.findViewById(R.id.content_deviceAddress);
		startTime = System.currentTimeMillis();
		this.switchButton = (Button) this.findViewById(R.id.right_button);
		BluetoothState.rightButton = this.switchButton;
		this.lightSeekBar = (SeekBar) this.findViewById(R.id.light_seekbar);
		seekProgress = lightSeekBar.getProgress();
		// The wheel gets defaultLight as its blue value and the current seek progress as its
		// brightness.
		final ColorWheelView colorWheel = new ColorWheelView(this, defaultLight,
				seekProgress);
		this.bigLayout = (LinearLayout) this.findViewById(R.id.linear_big);

		this.dialLayout = (RelativeLayout) this
				.findViewById(R.id.relatiive_yuanpan);
		this.yinpanImage = (ImageView) this.findViewById(R.id.imageview_yinpan);
		this.gradientImage = (ImageView) this
				.findViewById(R.id.imageview_jianbianyuan);

		this.lightSeekBar
				.setOnSeekBarChangeListener(new BrightnessSeekListener(this,
						colorWheel));
		Display display = ((WindowManager) this
				.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		// Measuring with UNSPECIFIED specs gives each image its natural size before any layout
		// pass, so the radii are known here. The halving is integer division.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		yinpanImage.measure(widthSpec, heightSpec);
		gradientImage.measure(widthSpec, heightSpec);
		yinpanRadius = (yinpanImage.getMeasuredWidth()) / 2;
		gradientRadius = (gradientImage.getMeasuredWidth()) / 2;
		centerX = screenWidth / 2;
		// Puts the picker half the gap between the two radii below the top of the gradient circle,
		// which is centred on the screen. For example, height 1920, gradientRadius 300 and
		// yinpanRadius 250 give 960 - 300 + 25 = 685.
		centerY = (screenHeight / 2 - gradientRadius)
				+ ((gradientRadius - yinpanRadius) / 2);
		dialLayout.addView(colorWheel);

		final ColorPicker colorPicker = new ColorPicker(this, centerX, centerY);

		colorPicker.setOnTouchListener(new ColorWheelTouchListener(this, colorWheel, colorPicker));

		dialLayout.addView(colorPicker);
		this.progressLayout = (RelativeLayout) this
				.findViewById(R.id.linear_progress);
		this.distanceText = (TextView) this.findViewById(R.id.tv_distance);

		this.deviceListView = (PullToRefreshListView) this
				.findViewById(R.id.listView_search);

		// The adapter is backed by the shared static list, so scan results added to
		// BluetoothState.deviceList show up after a data refresh.
		this.deviceAdapter = new DeviceListAdapter(this,
				BluetoothState.deviceList);
		this.deviceListView.setAdapter(this.deviceAdapter);
		this.deviceListView.setOnRefreshListener(new PullRefreshListener(this));
		this.deviceListView
				.setOnItemClickListener(new DeviceItemClickListener(this));
	}

	final void startScan() {

		// Clearing first means each pull-to-refresh starts from an empty result list.
		BluetoothState.deviceList.clear();
		this.progressLayout.setVisibility(View.VISIBLE);
		this.deviceListView.onRefreshComplete();
		if (BluetoothState.deviceList.size() > 0) {
			this.distanceText.setText("已找到设备");
		} else {
			this.distanceText.setText("未找到设备");
		}
		// ScanTimeoutTask runs on the UI thread 3000 ms later. It is posted even when the adapter
		// is off and no scan starts.
		this.uiHandler.postDelayed(new ScanTimeoutTask(this), 3000L);
		// Reads the static adapter, so MyBluetoothService.initialize must have run before a scan.
		if (BluetoothState.bluetoothAdapter.isEnabled()) {
			BluetoothState.bluetoothAdapter.startLeScan(scanCallback);
		}

	}

	private boolean isSwipeClose() {
		// A leftward release from a gesture that began with the menu open.
		return this.upX - this.downX < 0.0f && wasMenuOpen;
	}

	private boolean isSwipeOpen() {
		return this.upX - this.downX > 0.0f && !wasMenuOpen;
	}

	private boolean shouldOpenMenu() {
		// Opens when the drag covers more than half the display or the fling exceeds 200 px per
		// second. On a 1080 px display, a 600 px drag qualifies.
		return this.upX - this.downX > this.displayWidth / 2
				|| this.getAbsVelocityX() > 200;
	}

	private boolean shouldCloseMenu() {
		// Adding menuRightGap counts the exposed strip as part of the drag. On a 1080 px display,
		// a 400 px leftward drag gives 400 + 200 = 600 > 540, so the menu closes.
		return this.downX - this.upX + this.menuRightGap > this.displayWidth / 2
				|| this.getAbsVelocityX() > 200;
	}

	private void openMenu() {
		// Passes a step of +30 to open. closeMenu passes -30.
		new SlideMarginTask(this).execute(new Integer[]{30});
	}

	final void closeMenu() {
		new SlideMarginTask(this).execute(new Integer[]{-30});
	}

	private int getAbsVelocityX() {
		// Passing 1000 makes getXVelocity report pixels per second. The tracker must still be
		// live, so this runs before releaseVelocityTracker.
		this.velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) this.velocityTracker.getXVelocity());
	}

	private void releaseVelocityTracker() {
		this.velocityTracker.recycle();
		this.velocityTracker = null;
	}

	final void updateSwitchBackground() {
		if (BluetoothState.lightOn) {
			switchButton.setBackgroundResource(R.drawable.right_button_on);
		} else {
			switchButton.setBackgroundResource(R.drawable.right_button_off);
		}
	}

	@SuppressLint("NewApi")
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("     \t\t      \t确定要退出吗？");
		builder.setIcon(R.drawable.ic_launcher);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "是", new ExitClickListener(this));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "否", new DialogCancelListener(this, dialog));
		dialog.show();
	}

	final void startTimer() {
		this.timer = new Timer();
		this.timer.schedule(new ReconnectTimerTask(this), 5000L, 5000L);
	}

	/**
	 * When connected and ready, the handler message depends on whether the light is on. Otherwise
	 * message 9999 is sent.
	 */
	public void SwitchClick(View view) {
		if (BluetoothState.connected && BluetoothState.serviceReady) {
			if (BluetoothState.lightOn) {
				uiHandler.sendEmptyMessage(2222);
			} else {
				uiHandler.sendEmptyMessage(3333);
			}
		} else {
			uiHandler.sendEmptyMessage(9999);
		}
	}

	public void sendLightValues() {
		// Scales each channel by brightness: warmLevel 200 at progress 127 gives 25400 / 255 = 99.
		// Values above 127 become negative bytes with the same bits.
		warmValue = this.warmLevel * seekProgress / 255;
		coldValue = this.coldLevel * seekProgress / 255;
		// The last two bytes of the command are always zero.
		this.commandBytes = new byte[] { (byte) warmValue, (byte) coldValue, 0, 0 };
		this.sendCommand(this.commandBytes);
	}

	public void syncSettings(boolean readConfig) {
		// With true, sends the stored WV and YV values, defaulting to 127 each. With false, saves
		// the current warm and cold values with a synchronous commit and sends four zero bytes.
		if (readConfig) {
			this.commandBytes = new byte[] {
					(byte) prefs.getInt("WV", 127),
					(byte) prefs.getInt("YV", 127), 0, 0 };
		} else {
			this.commandBytes = new byte[4];
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("WV", warmValue);
			editor.putInt("YV", coldValue);
			editor.commit();
		}
		sendCommand(this.commandBytes);
	}

	public void mean_click(View view) {
		// menuOpened, not the actual margin, decides the direction, so it has to stay in step with
		// onTouch.
		if (!menuOpened) {
			openMenu();
			this.menuOpened = true;
		} else {
			closeMenu();
			menuOpened = false;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// FEATURE_NO_TITLE must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		this.setContentView(R.layout.main_home);
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		BluetoothState.homeActivity = this;
		// The enable request appears whenever the static adapter is still null or Bluetooth is
		// off, including before the service has initialized.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		if (BluetoothState.bluetoothAdapter == null
				|| !BluetoothState.bluetoothAdapter.isEnabled()) {
			this.startActivityForResult(intent, 8);
		}
		this.registerReceiver(this.bluetoothReceiver,
				this.createFilter());
		this.bindBluetoothService();
		this.initMenuLayout();
		this.initViews();
		this.contentView.setOnTouchListener(this);
		// RssiPollTask runs on a separate thread, off the UI thread.
		new Thread(new RssiPollTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		// Unregisters and unbinds, matching the register and bind calls in onCreate.
		// bluetoothService is then cleared.
		super.onDestroy();
		this.unregisterReceiver(this.bluetoothReceiver);
		this.unbindService(this.serviceConnection);
		this.bluetoothService = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key and shows the exit confirmation instead of finishing at once.
			this.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is fed to the tracker so that the velocity is available on ACTION_UP.
		this.trackVelocity(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.downX = event.getRawX();
			}
			break;
			case MotionEvent.ACTION_UP: {
				this.upX = event.getRawX();
				// If neither swipe test matches, for example on a tap, the menu is left where the
				// move events put it.
				if (this.isSwipeOpen()) {
					if (shouldOpenMenu()) {
						openMenu();
						this.menuOpened = true;
					} else {
						closeMenu();
						this.menuOpened = false;
					}
				} else {
					if (this.isSwipeClose()) {
						if (this.shouldCloseMenu()) {
							closeMenu();
							this.menuOpened = false;
						} else {
							openMenu();
							this.menuOpened = true;
						}
					}
				}
				this.releaseVelocityTracker();
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				this.moveX = event.getRawX();
				// The menu follows the finger. From closed, a 300 px right drag gives leftMargin
				// -880 + 300 = -580. The result is clamped between menuClosedMargin and
				// menuOpenMargin.
				int diff = (int) (moveX - downX);
				if (wasMenuOpen) {
					menuParams.leftMargin = diff;
				} else {
					menuParams.leftMargin = diff + menuClosedMargin;
				}
				if (menuParams.leftMargin < menuClosedMargin) {
					menuParams.leftMargin = menuClosedMargin;
				} else if (menuParams.leftMargin > menuOpenMargin) {
					menuParams.leftMargin = menuOpenMargin;
				}
				menuView.setLayoutParams(menuParams);
			}
			break;
		}
		// Returning true keeps this view receiving the MOVE and UP events of the gesture.
		return true;
	}

	// 蓝牙开关设备
	public void top_Switch_bluetooth(View v) {
		// Three cases apply. When connected, it disconnects if a GATT handle exists. When a device
		// is known but not connected, it reconnects to that device's address. When no device is
		// known, it only logs.
		if (BluetoothState.connected
				&& BluetoothState.connectedDevice != null) {
			if (BluetoothState.gatt == null) {
				BluetoothState.switchOn = true;
			} else {
				this.bluetoothService.disconnect();
				BluetoothState.switchOn = true;
			}
		} else if (BluetoothState.connectedDevice != null) {
			this.bluetoothService
					.connect(BluetoothState.connectedDevice
							.getAddress());
			BluetoothState.switchOn = false;
		} else {
			System.out.println("未连接");
		}
	}

}
