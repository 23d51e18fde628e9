/*
 * Reassembles a byte stream into complete frames. Each call to checkDataEnoughAndRetArray appends
 * the new chunk to the leftover bytes in waitMoreDatas, then repeatedly cuts frames off the front
 * until no complete frame remains. The frame length comes from the first byte (and, for 0x00, the
 * third byte); getDataAndLeave splits off a frame and keeps the rest, while a buffer starting 0xff
 * 0xff is discarded whole without producing output. The single shared instance owns the buffer,
 * and clearSppData discards any partial frame.
 */
package com.brivira.chengmao.besall.allbase.bluetooth.service.throughput;

import com.brivira.chengmao.bes.bessdk.utils.ArrayUtil;
import com.brivira.chengmao.besall.allbase.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SppMessageHelper {

    private static SppMessageHelper instant = null;

    private SppMessageHelper() {
    }

    /**
     * 获取单例的方法
     *
     * @return 返回一个单例
     */
    public static SppMessageHelper getInstant() {
        if (instant == null) {
            instant = new SppMessageHelper();
        }
        return instant;
    }


    String TAG = "SppMessageHelper";
    /**
     * Unconsumed bytes kept between calls, with null meaning empty; the private helpers read this
     * field instead of their arguments.
     */
    byte[] waitMoreDatas;
    /**
     * Frame length for first byte 0x0A, 20 unless changed with setThroughDataSize.
     */
    int throughDataSize = 20;

    public void setThroughDataSize(int throughDataSize) {
        this.throughDataSize = throughDataSize;
    }

    /**
     * Returns the complete frames in arrival order, or null when the input is null or empty or no
     * frame is complete yet; incomplete bytes stay buffered. Example: with throughDataSize 20, a
     * 30-byte chunk starting 0x0A yields one 20-byte frame, and if the remaining 10 bytes also
     * start with 0x0A they wait for 10 more.
     */
    public synchronized byte[][] checkDataEnoughAndRetArray(byte[] datas) {
        boolean isReady = false;
        List<byte[]> list = new ArrayList<>();

        if (datas == null || datas.length == 0) return null;

        waitMoreDatas = appendData(datas);
        if (waitMoreDatas != null && waitMoreDatas.length > 0) {
            LOG("AFTER APPEND DATA = " + ArrayUtil.toHex(waitMoreDatas));
        }

        // The loop ends at the first null, which covers both a frame still waiting for bytes and a
        // buffer that was just discarded.
        while (true) {
            byte[] temp = checkDataEnoughAndRet(waitMoreDatas);
            if (temp != null) {
                LOG("--------- loop temp != null so continue");
                list.add(temp);
            } else {
                LOG("--------- loop temp == null ready go out");
                isReady = true;
            }
            if (isReady) break;
        }

        if (list.size() > 0) {
            LOG("--------- loop check total size is " + list.size());
            byte[][] dts = new byte[list.size()][];
            for (int i = 0; i < list.size(); i++) {
                dts[i] = list.get(i);
            }
            return dts;
        } else {
            LOG("--------- loop check total size is zero");
            return null;
        }
    }

    /**
     * Ignores its argument and inspects waitMoreDatas; returns one frame, or null when more bytes
     * are needed or the buffer was dropped.
     */
    private synchronized byte[] checkDataEnoughAndRet(byte[] datas) {
        if (isEnoughDataToCheck(waitMoreDatas)) {
            LOG(">> EnoughDataToCheck");
            if (isVoiceData(waitMoreDatas)) {
                if (isEnoughPerOpusData(waitMoreDatas)) {
                    LOG("isVoiceData AND EnoughPerOpusData");
                    return getOpusDatas(waitMoreDatas);
                } else {
                    LOG("isVoiceData BUT NEED WAIT MORE DATA");
                }
            } else {
                if (isEnoughCmdAndRight(waitMoreDatas)) {
                    LOG("isCmdData AND EnoughCmdAndRight");
                    return getCmdData(waitMoreDatas);
                } else {
                    LOG("isCmdData BUT NEED WAIT MORE DATA");
                }
            }
        } else {
            LOG("is not enough data  to check ");
        }
        return null;
    }

    /**
     * With no leftover, the incoming array itself becomes the buffer rather than a copy of it.
     */
    private byte[] appendData(byte[] data) {
        byte[] combinedArray;
        if (waitMoreDatas != null) {
            combinedArray = new byte[waitMoreDatas.length + data.length];
            System.arraycopy(waitMoreDatas, 0, combinedArray, 0, waitMoreDatas.length);
            System.arraycopy(data, //数据源
                    0,//源数组中的起始位置
                    combinedArray,//目标数组
                    waitMoreDatas.length,//目标数组中的起始位置
                    data.length//长度
            );
        } else {
            combinedArray = data;
        }
        return combinedArray;
    }

    /**
     * Two bytes are the minimum needed to tell a voice marker from a command.
     */
    private boolean isEnoughDataToCheck(byte[] datas) {
        return datas != null
                && datas.length > 1;
    }

    private boolean isVoiceData(byte[] datas) {
        return datas != null
                && datas.length > 1
                && (datas[0] & 0xff) == 0xff
                && (datas[1] & 0xff) == 0xff;
    }

    private boolean isEnoughPerOpusData(byte[] datas) {
        return datas != null
                && datas.length > 1
                && (datas[0] & 0xff) == 0xff
                && (datas[1] & 0xff) == 0xff;
    }

    /**
     * Voice frames are never returned: the whole buffer, including any bytes after the marker, is
     * dropped and the null ends the loop.
     */
    private byte[] getOpusDatas(byte[] datas) {
        if (datas != null
                && datas.length > 1
                && (datas[0] & 0xff) == 0xff
                && (datas[1] & 0xff) == 0xff) {
            waitMoreDatas = null;
            return null;
        } else {
            LOG("getOpusDatas but ret null ");
            return null;
        }
    }

    /**
     * Tells whether enough bytes are buffered for the type in the first byte; unknown first bytes
     * return false and stay buffered. For 0x07, 0x05, 0x01, 0x03 and 0x00 the length test always
     * passes, so getCmdData makes the real length decision for them.
     */
    private boolean isEnoughCmdAndRight(byte[] datas) {
        if (datas == null && datas.length <= 1) return false;
        if ((datas[0] & 0xff) == 0x07) {
            if (datas.length >= 0) return true;
        }
        if ((datas[0] & 0xff) == 0x04) {
            if (datas.length >= 5) return true;
        }
        if ((datas[0] & 0xff) == 0x05) {
            if (datas.length >= 0) return true;
        }
        if ((datas[0] & 0xff) == 0x01) {
            if (datas.length >= 0) return true;
        }
        if ((datas[0] & 0xff) == 0x03) {
            if (datas.length >= 0) return true;
        }
        if ((datas[0] & 0xff) == 0x00) {
            if (datas.length >= 0) return true;
        }
        if ((datas[0] & 0xff) == 0x09) {
            if (datas.length >= 0x00 + 20) return true;
        }
        if ((datas[0] & 0xff) == 0x0A) {
            if (datas.length >= 0x00 + throughDataSize) return true;
        }
        if ((datas[0] & 0xff) == 0x0b) {
            if (datas.length >= 4) return true;
        }
        if ((datas[0] & 0xff) == 0x0c) {
            if (datas.length >= 4) return true;
        }
        return false;
    }

    /**
     * Picks the frame length from the first byte and cuts that many bytes off. For 0x07, 0x05,
     * 0x01 and 0x03, a buffer shorter than the fixed length falls to the last branch, matches
     * nothing there and returns null, keeping the bytes. Example: first byte 0x01 with 8 bytes
     * buffered returns null; at 12 bytes a 12-byte frame is cut.
     */
    private byte[] getCmdData(byte[] datas) {
        int len = 0;
        if ((datas[0] & 0xff) == 0x07 && datas.length >= 0x05) {
            LOG("getCmdData start byte is 0x07");
            len = 0x05;
        } else if ((datas[0] & 0xff) == 0x04 && datas.length >= 0x05) {
            LOG("getCmdData start byte is 0x04");
            len = 0x05;
        } else if ((datas[0] & 0xff) == 0x05 && datas.length >= 0x04) {
            LOG("getCmdData  start byte is 0x05");
            len = 0x04;
        } else if ((datas[0] & 0xff) == 0x01 && datas.length >= 0x0c) {
            LOG("getCmdData  start byte is 0x01");
            len = 0x0c;
        } else if ((datas[0] & 0xff) == 0x03 && datas.length >= 0x10) {
            LOG("getCmdData  start byte is 0x03");
            len = 0x10;
        } else if ((datas[0] & 0xff) == 0x00 && datas.length >= 10) {
            LOG("getCmdData  start byte is 0x00");

            if (datas.length <= 3) return null;
            if ((datas[2] & 0xFF) == 0x07) {
                len = 11;
                // a partial 11-byte frame waits for its last byte
                if (datas.length < len) return null;
            } else if ((datas[2] & 0xFF) == 0x06) {
                len = 10;
            } else {
                // an unknown frame type is dropped, as getOpusDatas drops voice data
                waitMoreDatas = null;
                return null;
            }
        } else {
            if ((datas[0] & 0xff) == 0x09) {
                len = 20;
                if (datas.length >= 0x00 + 20) {
                    return getDataAndLeave(datas, len);
                }
            }
            if ((datas[0] & 0xff) == 0x0A) {
                len = throughDataSize;
                if (datas.length >= 0x00 + throughDataSize) {
                    return getDataAndLeave(datas, len);
                }
            }
            if ((datas[0] & 0xff) == 0x0b) {
                if (datas.length >= 4) {
                    len = 4;
                    return getDataAndLeave(datas, len);
                }
            }
            if ((datas[0] & 0xff) == 0x0c) {
                if (datas.length >= 4) {
                    len = 4;
                    return getDataAndLeave(datas, len);
                }
            }
            LOG("getCmdData and i donot known why ret null \n " + ArrayUtil.toHex(datas));
            return null;
        }
        return getDataAndLeave(datas, len);
    }

    /**
     * Copies the first len bytes into a new array and keeps the rest in waitMoreDatas, or clears
     * it when nothing remains; if fewer than len bytes exist the whole buffer is discarded.
     * Example: 25 bytes with len 20 returns bytes 0 to 19 and leaves a 5-byte buffer.
     */
    private byte[] getDataAndLeave(byte[] datas, int len) {
        if (datas == null || datas.length < len) {
            LOG("getDataAndLeave datas == null || datas.length < len "
                    + "len = " + len);
            waitMoreDatas = null;
            return null;
        }
        byte[] cmdData = new byte[len];
        System.arraycopy(datas, //数据源
                0,//源数组中的起始位置
                cmdData,//目标数组
                0,//目标数组中的起始位置
                len//长度
        );
        if (datas.length == len) {//没有多的了，清空
            LOG("getDataAndLeave and waitMoreDatas is clear");
            waitMoreDatas = null;
        } else {//有多的赋值给waitMoreDatas
            byte[] leaves = new byte[datas.length - len];
            System.arraycopy(datas, //数据源
                    len,//源数组中的起始位置
                    leaves,//目标数组
                    0,//目标数组中的起始位置
                    datas.length - len//长度
            );
            waitMoreDatas = leaves;
            LOG("getDataAndLeave and waitMoreDatas has leave some datas \n" + ArrayUtil.toHex(waitMoreDatas));
        }
        return cmdData;
    }


    /**
     * Drops any partial frame so the next chunk starts a fresh buffer.
     */
    public void clearSppData() {
        if (waitMoreDatas != null) {
            waitMoreDatas = null;
        }
    }

    /**
     * All trace output goes through LogUtils.e under this class's TAG; null messages are skipped.
     */
    private void LOG(String msg) {
        if (msg == null) return;
        LogUtils.e(TAG, msg);
    }

}
