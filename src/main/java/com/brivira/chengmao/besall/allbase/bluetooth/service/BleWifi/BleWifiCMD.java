/*
 * Builds the Wi-Fi credential payload: a fixed header made from a constant string, followed by a
 * 32-byte name field and a 65-byte password field.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.BleWifi;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;

public class BleWifiCMD {
    /**
     * Computed once when the class loads and reused as the leading tag of every payload.
     */
    private static byte[] wifiConfig = ArrayUtil.toBytes(ArrayUtil.str2HexStr("wificonfig"));

    public static byte[] getWifiData(String name, String password) {
        //buffer规定长度为wifiConfig.length + 32 + 65
        byte[] buffer = new byte[wifiConfig.length + 32 + 65];
        //规定wifiname以32 Byte 存储，不足在后面补零
        String wifiName = ArrayUtil.str2HexStr(name);
        //规定wifipassword以65Byte存储，不足在后面补零
        String wifiPassword = ArrayUtil.str2HexStr(password);
        //将wifiConfig[]的头部复制到buffer的头部作为标识
        for(int i=0; i<wifiConfig.length; i++){
            buffer[ i ] = wifiConfig[ i ];
        }
        //将wifiname复制到缓冲区
        byte[] wfn = ArrayUtil.toBytes(wifiName);
        for(int i=0; i<wfn.length; i++){
            // Bytes past the name stay zero, since Java fills new arrays with zeros.
            buffer[ wifiConfig.length + i ] = wfn[ i ];
        }
        //将wifipassword复制到缓冲区
        byte[] wfp = ArrayUtil.toBytes(wifiPassword);
        for(int i=0; i < wfp.length; i++){
            // The password always starts 32 bytes after the header; with a header of length L it
            // begins at index L+32 of an L+97 byte buffer.
            buffer[ wifiConfig.length + i + 32 ] = wfp[ i ];
        }
        return buffer;
    }
}
