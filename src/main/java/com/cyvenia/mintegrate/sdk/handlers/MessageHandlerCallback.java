/*
 * Android Handler callback that sends message code 2 to the submit handler's remove-card step. It
 * returns false for any other code, so the Handler falls back to its own handleMessage.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.os.Handler;
import android.os.Message;

class MessageHandlerCallback implements Handler.Callback {

    final ChipAndPinSubmitHandler handler;

    MessageHandlerCallback(ChipAndPinSubmitHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // remove-card message
            case 2:
                handler.messageRemoveCard();
                return true;
        }
        return false;
    }
}
