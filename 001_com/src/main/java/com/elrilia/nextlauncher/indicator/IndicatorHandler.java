/*
 * Handler that calls SmartIndicator.onMenuHidden for message 1; every message, including 1, also
 * goes to the base Handler handling.
 */
package com.elrilia.nextlauncher.indicator;

import android.os.Handler;
import android.os.Message;

class IndicatorHandler extends Handler {
    final SmartIndicator owner;
    
    IndicatorHandler(SmartIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.onMenuHidden();
                break;
        }
        super.handleMessage(msg);
    }
}
