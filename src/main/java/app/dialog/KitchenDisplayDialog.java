/*
 * Edits one kitchen display's name, IP address and enabled flag, and can scan the local subnet for
 * displays to fill in the address. The constructor loads the display into the views and builds a
 * connection hint from this device's address. That address, kept in serverAddress, is later used
 * by the subnet search. On save, validateInput checks the fields and rejects an enabled display
 * whose address matches another enabled display in the supplied list; the edits are then copied
 * into the display object and passed to the listener.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.HostScanner;
import app.format.NetworkUtils;
import app.format.ValidationPatterns;
import app.task.PrintOrderTask;
import alert.AlertDialogBuilder;
import app.widget.ChoiceCallbacks;
import dialog.MessageDialog;
import app.dialog.SingleChoiceDialog2;
import task.BackgroundTaskCallback;

//餐厅显示
public class KitchenDisplayDialog extends BaseDialog3 implements CompoundButton.OnCheckedChangeListener {

	private final KitchenDisplay display;//餐厅显示
	/**
	 * Every configured display, used only to find another enabled display with the same IP.
	 */
	private final List<KitchenDisplay> displays;

	//view
	private final EditText nameEdit;
	private final EditText ipEdit;
	private final SwitchCompat enableSwitch;
	private final Button searchButton;
	private final TextView connectHint;

	/**
	 * This device's address, set by updateConnectHint; SearchCallback takes the subnet from it, so
	 * it must be set before a search runs.
	 */
	private String serverAddress;

	public KitchenDisplayDialog(Context context, KitchenDisplay layout, List<KitchenDisplay> layouts) {
		super(context, R.layout.dialog_setting_kitchen_display);

		this.display = layout;
		this.displays = layouts;

		this.nameEdit = findViewById(R.id.etName);
		this.ipEdit = findViewById(R.id.etIp);
		this.enableSwitch = findViewById(R.id.cbEnable);
		this.searchButton = findViewById(R.id.btnSearchIp);
		this.connectHint = findViewById(R.id.tvConnectHint);

		searchButton.setOnClickListener(this);
		//更新资料
		nameEdit.setText(layout.getName());
		ipEdit.setText(layout.getAddress());
		// setChecked runs before the change listener is attached, so the label is set by hand
		// here; onCheckedChanged keeps it in step afterwards.
		enableSwitch.setChecked(layout.isEnable());
		if (layout.isEnable()) {
			enableSwitch.setText(resources.getString(R.string.enable));
		} else {
			enableSwitch.setText(resources.getString(R.string.disable));
		}
		enableSwitch.setOnCheckedChangeListener(this);

		updateConnectHint();
	}

	private void updateConnectHint() {
		String netWorkName;
		serverAddress = NetworkUtils.getIpAddress(context);
		String hintString;
		// Falls back to the local interface address when the network address is invalid, labelling
		// the network with a generic name.
		if (NetworkUtils.isInvalidAddress(serverAddress)) {
			serverAddress = NetworkUtils.getLocalIpAddress();
			netWorkName = context.getString(R.string.lbNetwork);//未联网,子网络
		} else {
			netWorkName = NetworkUtils.getNetworkName(context);
		}

		if (!NetworkUtils.isInvalidAddress(serverAddress)) {
			if (settings.isCustomPortEnabled()) {//使用自定义端口号
				// When a custom port is enabled but empty, the hint shows the default port inside
				// a message; otherwise the custom port is appended as ":port".
				if (TextUtils.isEmpty(settings.getCustomPort())) {//如果为空，使用默认端口号
					int defaultPort = 8978;
					String tip = String.format(context.getString(R.string.errorMessagePort), defaultPort);
					hintString = String.format(context.getString(R.string.hintServerConnect), netWorkName, serverAddress + " (" + tip + ")");
				} else {
					hintString = String.format(context.getString(R.string.hintServerConnect), netWorkName, serverAddress + ":" + settings.getCustomPort());
				}
			} else {
				hintString = String.format(context.getString(R.string.hintServerConnect), netWorkName, serverAddress);
			}
		} else {
			// With no usable address the search button is hidden, so no subnet search is started
			// from an invalid serverAddress.
			hintString = context.getString(R.string.msgNotConnected);
			searchButton.setVisibility(View.GONE);
		}

		connectHint.setText(hintString);
	}

	private boolean validateInput() {
		String errMsg;
		String ip = ipEdit.getText().toString();

		// A disabled display is saved without any field checks.
		if (enableSwitch.isChecked()) {
			if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				nameEdit.setError(resources.getString(R.string.errorEmpty));
				nameEdit.requestFocus();
				return false;
			} else if (TextUtils.isEmpty(ip)) {
				ipEdit.setError(resources.getString(R.string.errorEmpty));
				ipEdit.requestFocus();
				return false;
			} else if(!ValidationPatterns.IP_ADDRESS.matcher(ip).matches()) {
				errMsg = context.getString(R.string.errorIpFormat);
				ipEdit.setError(errMsg);
				ipEdit.requestFocus();
				return false;
			} else {//一台IP地址只能有一台开启
				// The conflict check skips the display itself by id, so re-saving an enabled
				// display with an unchanged address passes.
				for (KitchenDisplay kd : displays) {
					if (kd.isEnable()
							&& kd.getAddress().equals(ip)
							&& kd.getId() != display.getId()) {
						MessageDialog alertDialog = new AlertDialogBuilder(context);
						alertDialog.setMessage(R.string.errorIpConflict);
						alertDialog.show();
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			enableSwitch.setText(resources.getString(R.string.enable));
		} else {
			enableSwitch.setText(resources.getString(R.string.disable));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			if (validateInput()) {
				//填入资料
				if (listener != null) {
					// The fields are copied into the display only after validation passes and only
					// when a listener is set.
					display.setName(nameEdit.getText().toString());
					display.setAddress(ipEdit.getText().toString());
					display.setEnable(enableSwitch.isChecked());
					listener.onSave(display);
					dismiss();
				}
			}
		} else if (v == searchButton) {
			//查询IP地址
			PrintOrderTask task = new PrintOrderTask(new SearchCallback(), context, true);
			// Runs on the shared thread pool executor instead of the default serial executor used
			// by execute().
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
		super.onClick(v);
	}

	/**
	 * search() fills addresses, and onSearchFinished reads it; addresses starts as null, so
	 * onSearchFinished depends on search() having run first.
	 */
	private class SearchCallback implements BackgroundTaskCallback {

		private List<String> addresses;

		private String searchResults = "";
		/**
		 * Stays true only when hosts answered on the first port; false means any addresses came
		 * from the fallback port.
		 */
		private boolean currentPortIsUsed = true;

		@Override
		public void onSearchFinished() {
			// Only hosts found on the first port are offered for choice. Hosts found only on the
			// fallback port get a different message, and finding none gets a not-found message.
			if (currentPortIsUsed && !addresses.isEmpty()) {
				final String[] names = new String[addresses.size()];
				for (int i = 0; i < addresses.size(); i++) {
					names[i] = addresses.get(i);
				}

				SingleChoiceDialog2 dialog = new SingleChoiceDialog2(context, names, 0);
				dialog.setTitle(R.string.titleChooseKitchen);
				dialog.setItemSelectedCallback(new ChoiceCallbacks.ItemSelectedCallback<Integer>() {
					@Override
					public void onItemSelected(Integer selectedIndex) {
						// The chosen address only fills the IP field; it is stored when the user
						// saves.
						searchResults = names[selectedIndex];
						ipEdit.setText(searchResults);
					}
				});

				dialog.show();
			} else {
				//找不到委外服务器
				if (!addresses.isEmpty()) {
					Toast.makeText(context, context.getString(R.string.msgWebsiteApp), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, context.getString(R.string.msgCannotFind), Toast.LENGTH_LONG).show();
				}
			}

		}

		@Override
		public void search() {
			//计算IP地址的子网络 查询子网络数据
			int targetPort = 7988;
			int backupPort = 8988;

			String subnet = serverAddress.substring(0, serverAddress.lastIndexOf("."));

			addresses = HostScanner.scan(subnet, targetPort);
			if (addresses.isEmpty()) {
				currentPortIsUsed = false;
				addresses = HostScanner.scan(subnet, backupPort);
			}
		}

	}
}
