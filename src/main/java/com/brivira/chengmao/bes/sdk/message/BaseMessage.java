package com.brivira.chengmao.bes.sdk.message;

/**
 * One piece of data received from a device. The content is a byte[]; a service may replace it
 * in place (for example after decoding) before its subclass reads it.
 */
public class BaseMessage {

    private Object msgContent;

    public BaseMessage(Object msgContent) {
        this.msgContent = msgContent;
    }

    public Object getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(Object msgContent) {
        this.msgContent = msgContent;
    }
}
