/*
 * Runs a virtual-terminal payment whose page is a fragment added to the caller's activity. deliver
 * moves a state machine on: INITIAL passes straight to PROCESS_MAC, which submits an
 * access-control check for a payment or refund action, and GET_TOKEN requests a transaction token.
 * The listeners passed with each request, and the fragment listener, receive this handler.
 * showPaymentPage builds the page with the given token, and the COMPLETED branch hands a
 * SubmitPaymentResponse to the client callback. cancel and execute both jump to COMPLETED, and
 * cancel also detaches the current fragment.
 */
package com.cyvenia.mintegrate.sdk.handlers;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.proxy.RequestHandle;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionConfigStore;
import com.cyvenia.mintegrate.sdk.fragments.BaseFragment;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.validations.TransactionTokenRequest;
import com.cyvenia.mintegrate.sdk.validations.ValidationRequest;

public class VirtualPaymentHandler implements RequestHandle {
    /**
     * One adapter instance is shared by every fragment this handler creates; cancel detaches it
     * from the current fragment.
     */
    final BaseFragment.FragmentListener fragmentListener = new PaymentCallbackAdapter(this);
    VirtualPaymentHandler.VirtualPaymentState state = VirtualPaymentHandler.VirtualPaymentState.INITIAL;
    /**
     * Starts empty and is copied onto each new fragment in showPaymentPage.
     */
    String pageTag = "";
    SubmitVTPaymentRequest.VTPaymentCallback callback;
    Session session;
    private BaseFragment fragment;
    private SubmitVTPaymentRequest request;
    private Activity activity;

    public VirtualPaymentHandler(
            SubmitVTPaymentRequest request,
            SubmitVTPaymentRequest.VTPaymentCallback callback,
            Session session,
            Activity activity) throws MintegrateException {
        // Rejects a null activity, request or callback and requires a region configuration for the
        // current region, throwing before any field is assigned.
        deliverAll(activity, request, callback);

        this.callback = callback;
        this.request = request;
        this.session = session;
        this.activity = activity;

        // The container ID is the view that showPaymentPage adds the fragment into, so it must be
        // positive. This check runs after the fields are assigned.
        if (request.getContainerResID() <= 0) {
            throw new IllegalArgumentException("Please set the container ID for Virtual Payment page");
        }
    }

    private void requestAuthToken() {
        TransactionTokenRequest tokenReq = new TransactionTokenRequest();
        tokenReq.setAuthToken(request.getAuthToken());
        tokenReq.submit(new TokenResponseListener(this));
    }

    private void submitPayment() {
        // isRefund selects SUBMIT_REFUND, otherwise SUBMIT_PAYMENT; the app's package name is sent
        // with the action.
        String action = request.isRefund() ? "SUBMIT_REFUND" : "SUBMIT_PAYMENT";
        String justId = AppContext.getContext().getPackageName();

        ValidationRequest validateReq =
                new ValidationRequest(justId, action);
        validateReq.submit(new AccessControlListener(this));
    }

    @Override
    public void cancel() {
        // cancel leaves callback set, so a later deliver call with a payment response still
        // reaches the client. Detaching the listener and dropping the fragment stops that fragment
        // from reporting to this handler.
        setState(VirtualPaymentHandler.VirtualPaymentState.COMPLETED);
        if (fragment != null) {
            fragment.setListener((BaseFragment.FragmentListener) null);
            fragment = null;
        }
    }

    @Override
    public void deliverAll(Object... list) throws MintegrateException {
        for (Object obj : list) {
            if (obj == null) {
                throw new MintegrateException("Object passed to Mintegrate SDK is null");
            }
        }

        // The region configuration is looked up on each call, so it must be loaded before a
        // handler is constructed.
        if (RegionConfigStore.getInstance().getConfig(AppContext.getRegion()) == null) {
            throw new IllegalArgumentException("failed to initialise region configuration");
        }
    }

    @Override
    public void deliver(Object lastResult) {
        switch (state) {
            case INITIAL:
                // INITIAL advances and calls deliver again at once, so one deliver call from
                // INITIAL submits the access-control check.
                setState(VirtualPaymentHandler.VirtualPaymentState.PROCESS_MAC);
                deliver((Object) null);
                break;
            case PROCESS_MAC:
                submitPayment();
                break;
            case GET_TOKEN:
                requestAuthToken();
                break;
            case COMPLETED:
                // Only a SubmitPaymentResponse is forwarded; null or any other object is ignored.
                if (lastResult instanceof SubmitPaymentResponse && callback != null) {
                    callback.onCompletion(session, (SubmitPaymentResponse) lastResult);
                }
                break;
        }
    }

    @Override
    public void execute() {
        setState(VirtualPaymentHandler.VirtualPaymentState.COMPLETED);
    }

    void setState(VirtualPaymentHandler.VirtualPaymentState n) {
        state = n;
    }

    /**
     * Replaces the fragment field with a new page each call. Any earlier fragment keeps the shared
     * listener, because only the one held here is detached by cancel.
     */
    void showPaymentPage(String token) {
        fragment = new BaseFragment();
        fragment.setListener(fragmentListener);
        fragment.setPageTag(pageTag);

        Bundle args = new Bundle();
        // The request travels as a Parcelable under its simple class name, and the token travels
        // under the key "token".
        args.putParcelable(SubmitVTPaymentRequest.class.getSimpleName(), request);
        args.putString("token", token);

        fragment.setArguments(args);

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

        transaction.add(request.getContainerResID(), fragment);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // commit schedules the fragment change on the activity's fragment manager instead of
        // applying it at once.
        transaction.commit();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void release() {

    }

    /**
     * LOADING_PAGE, PAGE_LOADED and SEND_RECEIPT have no case in deliver, so a deliver call in any
     * of those states does nothing.
     */
    enum VirtualPaymentState {
        INITIAL,
        PROCESS_MAC,
        GET_TOKEN,
        LOADING_PAGE,
        PAGE_LOADED,
        SEND_RECEIPT,
        COMPLETED;

        /**
         * Delegates to Enum.valueOf, so an unknown name throws IllegalArgumentException.
         */
        public static VirtualPaymentState parse(String name) {
            return valueOf(VirtualPaymentState.class, name);
        }

        public static VirtualPaymentState[] allValues() {
            return (VirtualPaymentState[]) values().clone();
        }
    }

}
