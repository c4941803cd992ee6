/*
 * Edits the settings of a USB-connected printer. The model spinner, the USB device field and the
 * printer name field are bound to the shared printerSetting, and command layouts this printer type
 * does not use are hidden. The search button runs a USB discovery through the epsonio Finder on
 * AsyncTask's thread pool, and the found device names are offered in a choice dialog whose pick
 * goes into both printerSetting and the USB field. The lifecycle order matters: onAttach keeps the
 * activity, onCreateView inflates rootView, and onActivityCreated calls initViews, which needs
 * both.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.st.R;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import app.adapter.ArraySpinnerAdapter;
import app.locale.ArrayUtils;

import app.task.CallbackTask;
import app.task.SearchCallback;

import app.log.ErrorLogger;

import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EpsonUsbPrinterFragment extends PrinterSettingFragment {
	private EditText nameInput;
	private EditText usbInput;

	private Spinner modelSpinner;
	private TextView searchButton;
	private PrinterActivity activity;

    private void hideUnusedLayouts() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

	@Override
	public void initViews() {
		searchButton = (TextView) rootView.findViewById(R.id.btnSearchIp);
		searchButton.setOnClickListener(this);
		// The same models array backs the spinner and its listener, so a position maps straight to
		// a stored model string, e.g. position 2 stores models[2].
		String[] models = resources.getStringArray(R.array.epsonPrinterModel);
		modelSpinner = (Spinner) rootView.findViewById(R.id.spEpsonModel);
		modelSpinner.setAdapter(new ArraySpinnerAdapter(activity, models));
	
		modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The model is written to printerSetting as soon as it is picked rather than in
				// saveSettings.
				printerSetting.setModel(models[position]);
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
	
			}
		});
	
		// Puts the spinner on the saved model by that model's position in the array.
		int index = ArrayUtils.indexOf(models, printerSetting.getModel());
		modelSpinner.setSelection(index);
	
		usbInput = (EditText) rootView.findViewById(R.id.usbPrinter);
		usbInput.setText(printerSetting.getUsbName());
	
		nameInput = (EditText) rootView.findViewById(R.id.printName);
		nameInput.setText(printerSetting.getPrinterName());
	
		super.initViews();

        // Runs after super.initViews, so these GONE settings are the final state of these views.
        hideUnusedLayouts();
	}

	/**
	 * Model and USB name reach printerSetting when they are chosen, through the spinner listener
	 * and the search dialog, so only the typed printer name is copied here after
	 * super.saveSettings.
	 */
	protected void saveSettings() {
		super.saveSettings();
		printerSetting.setPrinterName(nameInput.getText().toString());
	}

	@Override
	public boolean validateInputs() {
		// Printer name cannot be empty
		if (TextUtils.isEmpty(nameInput.getText().toString())) {
			nameInput.setError(getString(R.string.errorEmpty));
			nameInput.requestFocus();
			return false;
		} 
		// Checks stop at the first empty field, which gets the error and focus; a field that
		// passes has any earlier error cleared, and only when both pass does the superclass
		// validate.
		nameInput.setError(null);
		
		if (TextUtils.isEmpty(usbInput.getText().toString())) {
			usbInput.setError(getString(R.string.errorEmpty));
			usbInput.requestFocus();
			return false;
		}
		usbInput.setError(null);

		return super.validateInputs();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here because it reads activity and rootView, which onAttach and
        // onCreateView have already set.
        initViews();
    }

	    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must be a PrinterActivity, or this cast throws ClassCastException.
        this.activity = (PrinterActivity) activity;
        super.onAttach(activity);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_printer_epson_star_usb, container, false);
		return rootView;
	}

	
	@Override
	public void onClick(View v) {
		logViewClick(v);
		// Clicks are matched by view identity; any view other than the search button goes to the
		// superclass handler.
		if (v == searchButton) {
			// A fresh task per click, so its result arrays start null and nothing from an earlier
			// search carries over.
			UsbSearchTask adapterSearchTask = new UsbSearchTask();
			CallbackTask task = new CallbackTask(adapterSearchTask, activity);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
		} else {
			super.onClick(v);
		}
	}
	
	

    @SuppressWarnings("unused")
	private class UsbSearchTask implements SearchCallback {
    	private String[] deviceNames;
    	private DeviceInfo[] deviceInfos = null;

        @Override
        public void onSearchDone()  {
        	// Null arrays (the read failed or never ran) and an empty device list both end in the
        	// not-found toast.
        	if(deviceNames != null && deviceNames.length > 0){
	            ChoiceDialog2 choiceDialog = new ChoiceDialog2(activity, deviceNames, 0);
	            choiceDialog.setTitle(R.string.choosePrinter);
	            choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
					@Override
					public void onChoiceSelected(Object object) {
						// The selection arrives as an Integer index into the deviceNames rows, so
						// the same index picks the matching DeviceInfo, e.g. row 1 of two found
						// printers is deviceInfos[1].
						int i = (int) object;
						DeviceInfo deviceInfo = deviceInfos[i];
						new StringBuilder().append("===>portInfo:").append(deviceInfo.getDeviceName()).append(", ")
								.append(deviceInfo.getPrinterName());
						printerSetting.setUsbName(deviceInfo.getDeviceName());
						usbInput.setText(printerSetting.getUsbName());
					}
				});
	        	choiceDialog.show();
        	}else{
        		Toast.makeText(activity, R.string.cannotFind, Toast.LENGTH_LONG).show();
        	}
        }
        
        @Override
        public void doSearch() {
        	try {
                // Stops any discovery still running before a new one is started.
                stopSearch();
            	int type = Finder.DEV_TYPE_USB;
            	Finder.start(activity, type, null);
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                // Read the found devices after 5 seconds and wait for that to finish
                try {
                // Reads the device list 5000 ms after discovery starts; get() blocks doSearch
                // until that read has finished.
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                    	try {
                            int timeout = -2;
                            deviceInfos = Finder.getDeviceInfoList(timeout);
                            new StringBuilder().append("deviceList length:").append(deviceInfos.length);
                            deviceNames = new String[deviceInfos.length];
                            for(int i = 0; i<deviceInfos.length; i++){
                            	DeviceInfo deviceInfo = deviceInfos[i];
                            	new StringBuilder().append("printerName:").append(deviceInfo.getPrinterName())
                            			.append(", deviceName:").append(deviceInfo.getDeviceName());
                            	deviceNames[i] = deviceInfo.getDeviceName();
                            }
                            // Discovery is stopped once the list has been read.
                            stopSearch();
                        }catch(Exception e){
                        	// Errors inside the scheduled read end here, so get() returns normally
                        	// and the arrays may stay null.
                        	e.printStackTrace();
                        }
                    }
                }, 5000, TimeUnit.MILLISECONDS).get();
                } finally {
                    // Shuts down the one-shot scheduler so its thread ends whether or not the wait
                    // succeeded.
                    scheduler.shutdown();
                }
            } catch(EpsonIoException e) {
                // A failure in Finder.start is logged and leaves the arrays null, so onSearchDone
                // reports nothing found.
                ErrorLogger.log(e);
                int errStatus = e.getStatus();
                new StringBuilder().append("===>errStatus:").append(errStatus);
            } catch (Exception e) {
            	ErrorLogger.log(e);
            }
        }
        
        // Stops the finder, retrying while it reports status 7
        private void stopSearch(){
        	int err;
            // Any status other than processing also ends the loop, so this method never throws; a
            // processing status is retried at once with no pause.
            while(true) {
                try {
                    Finder.stop();
                    break;
                }catch(EpsonIoException e) {
                    err = e.getStatus();
                    if(err == EpsonIoException.ERR_PROCESSING) {
                        continue;
                    }
                    else{
                        break;
                    }
                }
            }
        }
    }
}
