package com.example.otaupgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ConnectedThread extends Thread {
    private boolean isSending = false;
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice mCurrentConnectDevice;
    private BluetoothSocket mmSocket;

    public ConnectedThread(BluetoothDevice device) {
        BluetoothSocket localSocket = null;
        mCurrentConnectDevice = device;
        try {
            // If creation fails, mmSocket stays null until run makes the channel-1 socket.
            localSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mmSocket = localSocket;
        System.out.println("socket开启");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // The connect code runs on this thread, so run() returns once the socket is connected or
        // has been given up.
        Thread t = new Thread() {
            public void run() {
                try {
                    // 直接连接
                    mmSocket.connect();
                    System.out.println("socket连接成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // 通过反射在通道1上重新创建socket并连接
                        Method m = mCurrentConnectDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                        // The hidden createRfcommSocket method is reached through reflection to
                        // connect on RFCOMM channel 1 directly, skipping the SDP lookup for the
                        // UUID.
                        mmSocket = (BluetoothSocket) m.invoke(mCurrentConnectDevice, Integer.valueOf(1));
                        mmSocket.connect();
                    } catch (Exception e2) {
                        try {
                            if (mmSocket != null) mmSocket.close();
                            System.out.println("连接异常232：" + e2.getMessage());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            System.out.println("连接异常1111：" + e1.getMessage());
                        }
                        return;
                    }
                }
            }
        };
        t.run();
    }


    /* Shut down the connection */
    public void cancel() {
        try {
            if (mmSocket != null) mmSocket.close();
        } catch (IOException e) {
        }
    }

    // 返回socket
    public BluetoothSocket getMmSocket() {
        // May return a socket that is not connected yet, one that was closed after both connect
        // attempts failed, or null when no socket could be made.
        return mmSocket;
    }
}
