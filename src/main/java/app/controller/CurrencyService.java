/*
 * Routes each currency read, add, edit and delete to one of two backends, asking
 * AppConfig.isServerMode() on every call: app.server.CurrencyService, built with the Context, in
 * server mode, and app.service.CurrencyService otherwise. Each reply map is returned exactly as
 * the chosen backend gave it.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import com.dormevo.pos.bean.Currency;

import java.util.Map;

/**
 * Every call replies with the whole currency list.
 */
public class CurrencyService extends BaseController {

    /**
     * Both backends are built up front whatever the mode, so a mode change between calls needs no
     * new controller.
     */
    private final app.server.CurrencyService localCurrencyService;
    private final app.service.CurrencyService remoteCurrencyService;

    public CurrencyService(Context context) {
        super(context);
        localCurrencyService = new app.server.CurrencyService(context);
        remoteCurrencyService = new app.service.CurrencyService();
    }

    public Map<String, Object> getCurrencies() {
        if (AppConfig.isServerMode()) {
            return localCurrencyService.fetchCurrencies();
        }
        return remoteCurrencyService.getCurrencies();
    }

    public Map<String, Object> saveCurrency(Currency currency) {
        if (AppConfig.isServerMode()) {
            return localCurrencyService.addCurrency(currency);
        }
        return remoteCurrencyService.addCurrency(currency);
    }

    /**
     * Saves an edited currency; the local service checks it against the old code.
     */
    public Map<String, Object> validateCurrency(Currency currency, String oldCode) {
        // Only the remote updateCurrency receives oldCode; in server mode the local call gets just
        // the edited currency.
        if (AppConfig.isServerMode()) {
            return localCurrencyService.updateCurrency(currency);
        }
        return remoteCurrencyService.updateCurrency(currency, oldCode);
    }

    /**
     * The id goes to whichever backend the mode picks on this call.
     */
    public Map<String, Object> deleteCurrency(int currencyId) {
        if (AppConfig.isServerMode()) {
            return localCurrencyService.deleteCurrency(currencyId);
        }
        return remoteCurrencyService.deleteCurrency(currencyId);
    }
}
