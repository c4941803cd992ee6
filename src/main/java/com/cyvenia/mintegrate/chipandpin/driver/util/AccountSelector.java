/*
 * Picks the card application and account list for a payment from a parsed AccountSelection config,
 * then reports the result through a Listener. setConfig must be called first, since chooseAccount
 * and selectAccountFromList both read config. chooseAccount matches the card by AID mask or by the
 * first four PAN digits and stores the app id and label in static fields. resolveAccount then
 * fills accountList and options from the config's account groups and line ids. Each dispatch ends
 * in onAccountSelProcessCompleted for the first account when the selected app id is empty, and
 * otherwise in onUserSelectionRequired.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse.AccountType;

import java.util.ArrayList;

/**
 * 
 * AccountSelection Utility used to parse filter the application lists
 */
public class AccountSelector {
	private Listener listener;
	private String aid;
	private AccountSelection config;
	private AccountSelection.Application2 currentApp = null;
	private ArrayList<AccountSelection.LineConfig> options;
	private ArrayList<AccountSelection.Account2> accountList;
	/**
	 * Static, so the chosen app id and label are shared by every AccountSelector instance and
	 * persist between calls.
	 */
	private static String selectedAppId;
	private static String selectedAppLabel;

	public AccountSelector(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the first account group whose label contains appLabel and the first line id whose app
	 * id contains appId, so a group labelled "CARD PLUS" matches appLabel "CARD". With no match,
	 * accountList or options keep their previous value, which is null on a fresh instance.
	 */
	private void resolveAccount(String appId, String appLabel) {
		ArrayList<AccountSelection.AccountGroup> accGroupList = config.getAccountGroups();
		ArrayList<AccountSelection.LineId> lineidList = config.getLineIds();

		/* prepare an account list using config file and app label */
		for (AccountSelection.AccountGroup a : accGroupList) {
			if (a.getAppLabel().contains(appLabel)) {
				accountList = a.getAccounts();
				break;
			}
		}

		/* prepare options list using config file and app id */
		for (AccountSelection.LineId l : lineidList) {
			if (l.getAppId().contains(appId)) {
				options = l.getOptions();
				break;
			}
		}
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * Scans applications in config order and stops at the first match. A non-empty aid takes
	 * precedence, and pan is consulted only when aid is null or empty. With neither, nothing
	 * matches and the fallback app is used.
	 */
	public void chooseAccount(String aid, String pan) {
		int fallbackIndex = 0;
		boolean isAccountSelected = false;
		ArrayList<AccountSelection.Application2> appList = config.getApplications();
		for (int i = 0; i < appList.size(); i++) {
			currentApp = appList.get(i);
			ArrayList<AccountSelection.AidEntry> aidList = currentApp.getAidList();
			ArrayList<AccountSelection.AidRange> panList = currentApp.getPanRanges();

			if (null != aid && !aid.isEmpty()) {
				for (AccountSelection.AidEntry aidEntry : aidList) {
					String ai_mask = aidEntry.getAidMask();
					// A "*" mask marks this app as the fallback. Later wildcard apps overwrite
					// fallbackIndex, so the last one in the list wins; with none, the first app
					// (index 0) is the default.
					if (ai_mask.equalsIgnoreCase("*")) {
						fallbackIndex = i;
					}
					// Substring match: aid "A0000000991010" matches mask "A000000099".
					if (aid.contains(ai_mask)) {
						selectedAppLabel = currentApp.getAppLabel();
						selectedAppId = currentApp.getAppId();
						resolveAccount(selectedAppId, selectedAppLabel);
						isAccountSelected = true;
						break;
					}
				}
			} else if (null != pan && !pan.isEmpty()) {
				// Only the first four PAN digits are compared, as an integer against inclusive
				// bounds: pan "4567..." gives 4567, which lies inside lower "4000" and upper
				// "4999".
				String sub_pan = pan.substring(0, 4);
				int dec_pan = Integer.valueOf(sub_pan);
				for (int j = 0; j < panList.size(); j++) {
					AccountSelection.AidRange panEntry = panList.get(j);
					String upper = panEntry.getUpperBound();
					String lower = panEntry.getLowerBound();
					// A wildcard in either bound makes this app the fallback instead of testing a
					// range.
					if (upper.equalsIgnoreCase("*")
							|| lower.equalsIgnoreCase("*")) {
						fallbackIndex = i;
					} else {
						int start_int = Integer.valueOf(panEntry.getLowerBound());
						int end_int = Integer.valueOf(panEntry.getUpperBound());
						if (dec_pan >= start_int && dec_pan <= end_int) {
							selectedAppLabel = currentApp.getAppLabel();
							selectedAppId = currentApp.getAppId();
							resolveAccount(selectedAppId, selectedAppLabel);
							isAccountSelected = true;
							break;
						}
					}
				}
			}
			// Leaving the outer loop here keeps currentApp on the matched app.
			if (isAccountSelected)
				break;
		}

		if (!isAccountSelected) {
			// set to default index if no match found
			currentApp = appList.get(fallbackIndex);
			selectedAppLabel = currentApp.getAppLabel();
			selectedAppId = currentApp.getAppId();
			resolveAccount(selectedAppId, selectedAppLabel);
		}
	}

	public AccountSelection getConfig() {
		return config;
	}

	public void setConfig(AccountSelection config) {
		this.config = config;
	}

	/**
	 * This method starts the Account Selection process.
	 * @param aid -
	 * @param pan -
	 */

	public void selectAndDispatch(String aid, String pan) {
		chooseAccount(aid, pan);
		// An empty selected app id completes at once with the first account of the resolved list.
		// Any other id, including null, asks the user to choose.
		if (isAccountUnset()) {
			AccountSelection.Account2 account = accountList.get(0);
			listener.onAccountSelProcessCompleted(toAccountType(account),
					Integer.valueOf(account.getAccountId()));
		} else {
			listener.onUserSelectionRequired(selectedAppId, selectedAppLabel,
					options, accountList);
		}
	}

	/**
	 * This method is used to select the account from the list
	 * 
	 * @param accList
	 *            is account list
	 * @param selectedAccount
	 *            AccountId Choice/Input that has been passed from UI
	 */

	public void selectAccountFromList(
			ArrayList<AccountSelection.Account2> accList,
			String selectedAccount) {
		// The first account whose id equals selectedAccount wins. If none
		// match, the listener is never called.
		boolean isAccountSelected = false;
		for (AccountSelection.Account2 account : accList) {
			if (account.getAccountId().equals(selectedAccount)) {
				selectedAppLabel = account.getAppLabel();
				selectedAppId = account.getAppId();
				isAccountSelected = true;
				break;
			}
		}

		if (!isAccountSelected) {
			return;
		}

		// Re-resolves accounts and options from the chosen account's own app id and label, then
		// dispatches the same way as selectAndDispatch.
		resolveAccount(selectedAppId, selectedAppLabel);
		if (isAccountUnset()) {
			AccountSelection.Account2 account = accountList.get(0);
			listener.onAccountSelProcessCompleted(toAccountType(account),
					Integer.valueOf(account.getAccountId()));
		} else {
			listener.onUserSelectionRequired(selectedAppId, selectedAppLabel,
					options, accountList);
		}
	}

	/**
	 * The checks run in order, so the EFTPOS_ names win over the bare "CREDIT" test:
	 * "EFTPOS_CREDIT" contains "EFTPOS_CRE" and yields CREDIT_LINE, not CREDIT. A type matching
	 * none of them yields UNKNOWN.
	 */
	public AccountType toAccountType(AccountSelection.Account2 account) {
		AccountType resultType = AccountType.UNKNOWN;
		String account_type = account.getAccountType();
		if (account_type.contains("EFTPOS_SAV")) {
			resultType = AccountType.SAVING;
		} else if (account_type.contains("EFTPOS_CHQ")) {
			resultType = AccountType.CHEQUE;
		} else if (account_type.contains("EFTPOS_CUR")) {
			resultType = AccountType.CURRENT;
		} else if (account_type.contains("EFTPOS_CRE")) {
			resultType = AccountType.CREDIT_LINE;
		} else if (account_type.contains("EFTPOS_DEF")) {
			resultType = AccountType.DEFAULT;
		} else if (account_type.contains("CREDIT")) {
			resultType = AccountType.CREDIT;
		}
		return resultType;
	}

	public boolean isAccountUnset() {
		// Null counts as set: only a non-null empty id returns true.
		if (selectedAppId != null && selectedAppId.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * True if an account whose id equals selectedAccount has a type containing "NONE".
	 */
	public boolean hasNoneAccount(
			ArrayList<AccountSelection.Account2> accList,
			String selectedAccount) {
		// Every account with the given id is checked, so a later duplicate id can still return
		// true.
		for (AccountSelection.Account2 account : accList) {
			if (account.getAccountId().equals(selectedAccount)) {
				String label = account.getAccountType();
				if (label.contains("NONE")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each dispatch call reaches at most one of these: either a resolved account type with a
	 * numeric id, or the data needed to ask the user.
	 */
	public interface Listener {

		void onAccountSelProcessCompleted(AccountType type, int id);

		void onUserSelectionRequired(String appId, String appLabel,
				ArrayList<AccountSelection.LineConfig> options,
				ArrayList<AccountSelection.Account2> accounts);
	}
}
