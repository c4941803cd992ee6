/*
 * Runs currency management for the currency screen by submitting one ResponseHandler task per
 * request to AsyncTask.THREAD_POOL_EXECUTOR inside a ProgressTask. All four tasks share one
 * CurrencyService and handle success the same way: they take "serviceData" from the response as a
 * list of currencies and replace the activity's list with it through setCurrencies.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.CurrencyActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CurrencyService;

import java.util.List;
import java.util.Map;

public class CurrencyPresenter extends BasePresenter<CurrencyActivity> {

    /**
     * Created once in the constructor and shared by every task, which may run at the same time on
     * the thread pool.
     */
    private final CurrencyService currencyService;
    private final CurrencyActivity activity;

    public CurrencyPresenter(CurrencyActivity activity) {
        super(activity);
        this.activity = activity;
        currencyService = new CurrencyService(activity);
    }

    public void save(Currency data) {
        new ProgressTask<>(new SaveCurrencyTask(data), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void delete(Currency data) {
        // Only the currency id is sent, so the delete does not depend on later changes to the
        // object.
        new ProgressTask<>(new DeleteCurrencyTask(data.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void load() {
        new ProgressTask<>(new LoadCurrenciesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * oldCurrencySign is passed through unchanged with the edited currency, so the service can
     * compare the new sign with the previous one.
     */
    public void validate(Currency data, String oldCurrencySign) {
        new ProgressTask<>(new ValidateCurrencyTask(data, oldCurrencySign), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ValidateCurrencyTask extends ResponseHandler {

        private final Currency currency;
        private final String oldCurrencySign;

        public ValidateCurrencyTask(Currency currency, String oldCurrencySign) {
            super(activity);
            this.currency = currency;
            this.oldCurrencySign = oldCurrencySign;
        }

        @Override
        public Map<String, Object> request() {
            return currencyService.validateCurrency(currency, oldCurrencySign);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The cast is unchecked because of generic erasure, so a "serviceData" value that is a
            // list of some other type fails only later, when the activity reads an element as a
            // Currency.
            @SuppressWarnings("unchecked")
            List<Currency> currency = (List<Currency>) result.get("serviceData");
            activity.setCurrencies(currency);
        }
    }

    private class SaveCurrencyTask extends ResponseHandler {

        private final Currency currency;

        public SaveCurrencyTask(Currency currency) {
            super(activity);
            this.currency = currency;
        }

        @Override
        public Map<String, Object> request() {
            return currencyService.saveCurrency(currency);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Saving returns the full currency list, not just the saved item, and the activity's
            // list is replaced with it.
            @SuppressWarnings("unchecked")
            List<Currency> currency = (List<Currency>) result.get("serviceData");
            activity.setCurrencies(currency);
        }
    }

    private class DeleteCurrencyTask extends ResponseHandler {

        private final int currencyId;

        public DeleteCurrencyTask(int currencyId) {
            super(activity);
            this.currencyId = currencyId;
        }

        @Override
        public Map<String, Object> request() {
            return currencyService.deleteCurrency(currencyId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // After a delete the activity is given the list from the response, so the removed
            // currency disappears without a separate load.
            @SuppressWarnings("unchecked")
            List<Currency> currency = (List<Currency>) result.get("serviceData");
            activity.setCurrencies(currency);
        }
    }

    private class LoadCurrenciesTask extends ResponseHandler {

        public LoadCurrenciesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return currencyService.getCurrencies();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            @SuppressWarnings("unchecked")
            List<Currency> currency = (List<Currency>) result.get("serviceData");
            activity.setCurrencies(currency);
        }

    }

}
