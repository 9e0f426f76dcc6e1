/*
 * Immutable event object that carries one integer type, set when it is constructed.
 */
package com.lanrenia.drugstore.event;

public class SendLoginEvent {


    private int type;

    public SendLoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
