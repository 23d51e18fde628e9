/*
 * Wraps a connected BluetoothSocket: run reads in a loop and posts each received chunk to
 * mHandler, write sends a whole buffer synchronously, and cancel closes the socket. Callers
 * construct it, call start, then write from other threads. Closing the socket makes a blocked read
 * throw, which ends run.
 */
package com.example.otaupgrade;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class sendDataThread extends Thread {
    private final BluetoothSocket mmSocket;
    private final InputStream mInStream;
    private final OutputStream mOutStream;

    private Handler mHandler;

    /**
     * When this flag shows a write in progress, write returns at once without sending.
     */
    private boolean isSending = false;

    /**
     * Cleared at end of stream or on a read error, which ends the receive loop for good.
     */
    private Boolean isNext = true;

    public sendDataThread(BluetoothSocket mmSocket, Handler mHandler) {
        this.mmSocket = mmSocket;
        this.mHandler = mHandler;

        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
             tmpIn = mmSocket.getInputStream();
             tmpOut = mmSocket.getOutputStream();

        } catch (IOException e) {

        }

        // A stream stays null if getting it threw. write then sends nothing, and run ends at once
        // without an input stream.
        mInStream = tmpIn;
        mOutStream = tmpOut;

        System.out.println("成功建立连接：" + mmSocket.getRemoteDevice().getName());

    }


    public void run() {

        // buffer store for the stream
        byte[] buffer = new byte[1024];
        int bytes;

        // keep listening the InputStream while connected
        while (isNext && mInStream != null) {
            try {
                // read from the InputStream
                if (mInStream != null) {
                    System.out.println("收到数据进入:   " + mmSocket.getRemoteDevice().getName() + "    socket连接状态：" + mmSocket.isConnected());
                    // Blocks until data arrives. It returns -1 at end of stream, and a value from
                    // 1 up to 1024 otherwise.
                    bytes = mInStream.read(buffer);

                    if (bytes < 0) {
                        isNext = false;
                    } else {
                        // Copied to an exact-size array because buffer is reused by the next read;
                        // 5 bytes read gives a 5-byte array.
                        byte[] received = new byte[bytes];
                        System.arraycopy(buffer, 0, received, 0, bytes);
                        System.out.println("接收到的数据字节数：" + bytes);
                        // The message has what 0, arg1 1, arg2 -1 and the byte array as obj.
                        mHandler.obtainMessage(0, 1, -1, received).sendToTarget();

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("数据接收异常");
                isNext = false;
            }

        }
    }


    public void write(byte[] buffer) {


        if (isSending) {
            return;
        }

        // A null or empty buffer is dropped without touching the stream.
        if (buffer == null || buffer.length == 0) {
            return;
        }


        isSending = true;

        try {
            if (mOutStream != null) {
                mOutStream.write(buffer);
                mOutStream.flush();
                System.out.println("数据发送状态-------------------------");
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("数据发送异常");
        }
        // Reset after both success and IOException, so a failed write does not block later writes.
        isSending = false;
        System.out.println("数据发送结束-------------------------");


    }


    public void cancel() {
        try {
            System.out.println("发送数据连接关闭");
            mmSocket.close();
        } catch (IOException e) {

        }
    }

}
