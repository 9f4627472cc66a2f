/*
 * Lays out a 10-byte header ahead of each message body: length at offset 0, uri at 4 and result
 * code at 8. HPmarshall reserves the header, subclass fields are written after it, and marshall
 * back-fills the header from the final write position.
 */
package com.bratevik.base;

/**
 * 带Header的协议报文基类
 * 子类如：EventMessage
 */
public class HeaderMessage extends BaseMarshallable {
    private int mUri = 0;
    // 消息总长度
    private int mLen = 0;
    // 响应信息
    private short mRes = 200;

    public void setUri(int uri) {
        mUri = uri;
    }
    
    public int getUri() {
        return mUri;
    }
    
    public int getRes(){
        return mRes;
    }
    
    public int getLen(){
        return mLen;
    }
    
    @Override
    public byte[] HPmarshall(MarshallBuffer buf) {
        mMshBuffer = buf;
        mBuffer = mMshBuffer.getBuffer();
        mBuffer.position(10);
        return marshall();
    }
    
    @Override
    public byte[] marshall() {
        // Length counts header plus body, e.g. a 6-byte body leaves the position at 16, so mLen is
        // 16.
        mLen = mBuffer.position();
        mBuffer.putInt(0, mLen);
        mBuffer.putInt(4, mUri);
        mBuffer.putShort(8, mRes);
        byte[] bytes = new byte[mLen];
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        // Input shorter than the header is ignored, and all three fields keep their old values.
        if(body.length < 10) {
            return;
        }
        super.unmarshall(body);
        mLen = popInt();
        mUri = popInt();
        mRes = popShort();
    }
    
    public void parseHeader(){
        mLen = popInt();
        mUri = popInt();
        mRes = popShort();
    }
    
    public void clear(){
        mBuffer.position(10);
    }
}
