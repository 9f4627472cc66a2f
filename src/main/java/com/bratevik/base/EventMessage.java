package com.bratevik.base;

/**
 * 在SDK内部直接使用的事件消息，内部会分为很多类型，方便区分
 */
public class EventMessage extends HeaderMessage {

    static final int INVALID_EVENT = 0x01;
    
    /**
     * The base values, INVALID_EVENT and module type 10001, mark a message that is not a concrete
     * event. 10001 is the same module type that sendRequest rejects and dispatchPacket drops.
     */
    public int eventType() {
        return INVALID_EVENT;
    }

    public int modType() {
        return 10001;
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
    }
}
