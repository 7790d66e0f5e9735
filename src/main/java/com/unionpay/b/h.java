/*
 * Routes messages for the g instance it holds: codes 1 and 4000 cancel any pending code 4 message
 * on g's handler i, then pass on an error code and text, or a Bundle; code 4 reports a timeout
 * error and then runs a further step on g.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPSEInfoResp;

final class h implements Handler.Callback {
    final g a;

    h(final g g) {
        this.a = g;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            default:
                break;
            case 1:
                this.a.i.removeMessages(4);
                com.unionpay.utils.j.c("uppay", "msg error");
                g.access$2200(this.a, message.arg1, (String)message.obj);
                break;
            case 4:
                com.unionpay.utils.j.c("uppay", "timeout");
                g.access$2200(this.a, message.arg1, UPSEInfoResp.ERROR_TIMEOUT);
                g.access$3100(this.a);
                break;
            case 4000:
                this.a.i.removeMessages(4);
                g.access$2300(this.a, (Bundle)message.obj);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage for the same message.
        return false;
    }
}
