// Stand-in for the Dejavoo DejaPay SDK's request callback (the SDK has no public coordinates).
// GatewayClient calls exactly one of the two methods, on the main thread.
package app.payment;

import com.dvmms.dejapay.exception.DejavooThrowable;

public interface DejavooCallback<T> {

    void onResponse(T response);

    void onError(DejavooThrowable throwable);
}
