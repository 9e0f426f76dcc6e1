/*
 * Immutable event that carries a send type and an optional list position, both set at
 * construction.
 */
package com.lanrenia.drugstore.event;

public class SendToTradeEvent {


    private int sendType;

    private int position;


    /**
     * Position stays at its default of zero, so a receiver cannot tell it apart from an explicit
     * position of zero.
     */
    public SendToTradeEvent(int sendType) {
        this.sendType = sendType;
    }

    public SendToTradeEvent(int sendType, int position) {
        this.sendType = sendType;
        this.position = position;
    }

    public int getSendType() {
        return sendType;
    }

    public int getPosition() {
        return position;
    }
}
