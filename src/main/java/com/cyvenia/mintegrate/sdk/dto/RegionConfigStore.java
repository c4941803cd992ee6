/*
 * Holds one TerminalResult preset per supported region and looks them up by region key. The single
 * instance is created lazily, and its constructor fills a static map with a New Zealand entry and
 * an Australia entry. The two entries differ in their receipt, merchant and signed/voided values.
 */
package com.cyvenia.mintegrate.sdk.dto;

import com.cyvenia.mintegrate.core.models.TerminalResult;

import java.util.ArrayList;
import java.util.HashMap;

public final class RegionConfigStore {
	
	private static RegionConfigStore instance = null;
	/**
	 * The map is static but is filled by the instance constructor, so it stays empty until
	 * getInstance has been called once.
	 */
	private static final HashMap<String, TerminalResult> configs = new HashMap<String, TerminalResult>();
	
	/**
	 * The keys are stored in lower case, which lets the lower-casing lookups below match them
	 * whatever case the caller uses.
	 */
	private final String australiaKey = "au_mintmpos";
	private final String newZealandKey = "nz_payclip";
	
	private RegionConfigStore() {
		populateConfigs();
	}
	
	/**
	 * The first call builds the instance and fills the map, and every later call returns that same
	 * instance.
	 */
	public static RegionConfigStore getInstance() {
		if (instance == null) {
			instance = new RegionConfigStore();
		}
		return instance;
	}
	
	private void populateConfigs() {
		
		TerminalResult newZealand = new TerminalResult();
		newZealand.setReceiptNumber("nz-sandbox.example/sdk-validator");
		newZealand.setMerchantName("ExampleBank");

		newZealand.setResultCode(1380);

		newZealand.setOffline(true);
		newZealand.setApproved(true);
		newZealand.setStatusMessage("");
		newZealand.setVoided(true);
		
		newZealand.setRetryable(true);
		newZealand.setMerchantId("0554");
		newZealand.setPrinted(true);
		newZealand.setSigned(true);
		newZealand.setEmailed(false);
		newZealand.setSmsSent(false);
		newZealand.setTipped(true);
		newZealand.setRefunded(true);
		newZealand.setWarnings(new ArrayList<String>());
		configs.put(newZealandKey, newZealand);
		
		TerminalResult australia = new TerminalResult();
		australia.setReceiptNumber("au-sandbox.example/sdk-validator");
		australia.setMerchantName("mpos");
		
		australia.setResultCode(1380);

		australia.setOffline(true);
		australia.setApproved(true);
		australia.setStatusMessage("");
		australia.setVoided(false);
		
		australia.setRetryable(true);
		australia.setMerchantId("0036");
		australia.setPrinted(true);
		australia.setSigned(false);
		australia.setEmailed(false);
		australia.setSmsSent(false);
		australia.setTipped(true);
		australia.setRefunded(true);
		australia.setWarnings(new ArrayList<String>());
		configs.put(australiaKey, australia);
	}
	
	/**
	 * The key must not be null, because it is lower-cased before the lookup. For example,
	 * "AU_MINTMPOS" finds the Australia entry, and an unknown key returns null.
	 */
	public TerminalResult getConfig(String key) {
		if (configs.containsKey(key.toLowerCase())) {
			return configs.get(key.toLowerCase());
		} else {
			return null;
		}
	}
	
	/**
	 * Uses the same lower-case matching as getConfig, so it returns true exactly when getConfig
	 * would return a non-null entry.
	 */
	public boolean hasConfig(String key) {
		boolean result = false;
		if (configs.containsKey(key.toLowerCase())) {
			result = true;
		}
		return result;
	}
}
