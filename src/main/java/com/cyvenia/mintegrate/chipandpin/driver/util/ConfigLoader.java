/*
 * Parses the account-selection JSON with Gson, using AccountSelectionDeserializer for
 * AccountSelection, and hands the result to a Callback2. The JSON comes from the named file, or,
 * when isEmbeddedConfig is set, from the string OrderImageRenderer.getEmbeddedConfig returns, read
 * leniently. I/O and parse failures become an MIURAError with code 2012 passed to onError4. With a
 * null callback, both outcomes are silent.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.cyvenia.mintegrate.chipandpin.driver.adapter.AccountSelectionDeserializer;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Json File loader utility to parse the account selection configuration file
 * 
 */
public class ConfigLoader {
	private Callback2 callback;
	
	/**
	 * Gson callback listener.
	 * 
	 *
	 */
	public interface Callback2 {		
		void onConfigLoaded(AccountSelection config);
		void onError4(MIURAError errorDetail);		
	}
		
	/**
	 * Constructor.
	 * 	
	 */
	public ConfigLoader(Callback2 callback) {		
		this.callback = callback;
	}
		
	/**
	 * Parse the configuration file.
	 * 	
	 */
	public void loadConfig(Context ctx, String filename, boolean isEmbeddedConfig ){
		
		AccountSelection config = null;
		
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(AccountSelection.class, new AccountSelectionDeserializer());
		Gson gson = gb.create();
		Reader reader = null;
		
		try {
			
			if (!isEmbeddedConfig) {
				FileInputStream fin = new FileInputStream(filename);
				reader = new BufferedReader(new InputStreamReader(fin));
				config = gson.fromJson(reader, AccountSelection.class);
				
			} else {
				String embedString = OrderImageRenderer.getEmbeddedConfig();
				reader = new StringReader(embedString);								
				JsonReader jsonRead = new JsonReader(reader);
				jsonRead.setLenient(true);
				config = gson.fromJson(jsonRead, AccountSelection.class);
			}
						
			reader.close();		
			
			if(callback != null) {
				callback.onConfigLoaded(config);
				
			}						
			
		} catch (IOException | JsonParseException e) {					
			e.printStackTrace();
			if(callback != null) {
				MIURAError errorDetail = new MIURAError();
				errorDetail.setErrorCode(2012);
				errorDetail.setErrorMessage("Invalid file contents.");
				callback.onError4(errorDetail);
				
			}			
		} finally {
			// Closes the reader when an exception skipped the close above.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
