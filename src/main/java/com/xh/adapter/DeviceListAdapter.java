/*
 * Feeds a list view from a raw List that the caller owns. Each row reuses or inflates the platform
 * two-line layout and puts the device name on top and its address below. The list is kept by
 * reference, not copied, so the caller must call notifyDataSetChanged after changing it. Every
 * element must be a BluetoothDevice, or getView throws ClassCastException.
 */
package com.xh.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索到的设备列表：每行显示设备名称和地址
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final List devices;

    public DeviceListAdapter(Context context, List devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; it is only reached when the list has no recycled row to
            // hand back.
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        BluetoothDevice device = (BluetoothDevice) devices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}
