/*
 * Lists the printers of one type, read from the printerType argument, for the device settings
 * screen, and lets the user add, open or delete them. Each resume asks the presenter from
 * SettingDeviceActivity to load printers of that type. The list arrives through setPrinters, which
 * redraws the view and shows the add item only while there are fewer than 12 printers. Adding a
 * printer or clicking a row starts SettingPrinterActivity with the type, plus the printer's id for
 * a row. Delete-all asks for confirmation and deletes through the presenter. resetPrinter clears
 * the stored default for a type and empties the list.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dialog.ConfirmDialog;
import app.presenter.PrinterController;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingDeviceActivity;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class PrinterListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView emptyView;
    private ListView listView;
    private PrinterAdapter adapter;
    private SettingDeviceActivity activity;
    private List<POSPrinterSetting> printers;

    /**
     * Taken from the arguments in onCreate and stays 0 when there are none; onActivityCreated sets
     * a title only for 1, 7 or 8.
     */
    private int printerType;

    private PrinterController printerPresenter;
    /**
     * Set only when the add/delete menu is inflated, so it stays null for users under the
     * restriction checked in onCreateOptionsMenu.
     */
    private Menu menu;

    private void confirmDeleteAll() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(R.string.msgConfirmDelete);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The size is checked when the user confirms, not when the dialog opens, so a list
                // that has been emptied deletes nothing.
                if (printers.size() > 0) {
                    printerPresenter.deletePrinters(printerType);
                }
            }
        });
        dialog.showDialog();
    }

    private void updateView() {
        if (printers.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter is created once and reads the printers field on each call, so after
            // setPrinters swaps in a new list, notifyDataSetChanged shows that list.
            if (adapter == null) {
                adapter = new PrinterAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    public void resetPrinter(int pType) {

        // 1: receipt printer, 7: order printer, 8: pickup printer
        if (pType == 1) {
            appConfig.setInt("prefPrinterReceiptId", 0);
            accessChecker.clearReceiptPrinter();
        } else if (pType == 7) {
            appConfig.setInt("prefPrinterOrderId", 0);
            accessChecker.clearOrderPrinter();
        } else if (pType == 8) {
            appConfig.setInt("prefPrinterPickupId", 0);
            accessChecker.clearPickupPrinter();
        }

        menu.findItem(R.id.menu_add).setVisible(true);
        printers.clear();
        updateView();
    }

    private final class PrinterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return printers.size();
        }

        @Override
        public Object getItem(int position) {
            return printers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; clicks look printers up by position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given, and the holder stored in the
            // tag saves looking up the name view again on reuse.
            if (view == null) {
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.adapter_list_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            POSPrinterSetting printer = printers.get(position);
            holder.name.setText(printer.getPrinterName());
            return view;
        }

        private class ViewHolder {
            TextView name;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        printerPresenter = activity.getPresenter();

        // The title follows the type; any other value leaves the activity's title unchanged.
        if (printerType == 1) {
            activity.setTitle(R.string.prefPrinterCashierTitle);
        } else if (printerType == 7) {
            activity.setTitle(R.string.prefPrinterOrderTitle);
        } else if (printerType == 8) {
            activity.setTitle(R.string.prefPrinterPickUpTitle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bunlde = getArguments();
        if (bunlde != null) {
            printerType = bunlde.getInt("printerType");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!accessChecker.isRestricted(10917)) {
            inflater.inflate(R.menu.printer_add_delete, menu);
            this.menu = menu;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        POSPrinterSetting printer = printers.get(position);
        Intent intent = new Intent();
        Bundle bunlde = new Bundle();
        bunlde.putInt("printerType", printerType);
        // The row's position indexes printers, the same list the adapter shows, and the printer id
        // is passed along with the type.
        bunlde.putInt("printerId", printer.getId());
        intent.putExtras(bunlde);
        intent.setClass(activity, SettingPrinterActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_delete_all) {
            confirmDeleteAll();
        } else if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent();
            Bundle bunlde = new Bundle();
            bunlde.putInt("printerType", printerType);
            // Unlike a row click, the add intent carries no printerId.
            intent.putExtras(bunlde);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which also covers returning from SettingPrinterActivity after an
        // add or an edit.
        printerPresenter.loadPrinters(printerType);
    }

    public void setPrinters(List<POSPrinterSetting> printers) {
        this.printers = printers;
        updateView();
        // no more than 12 printers can be added
        if (menu != null && printers != null) {
            // Hides add at 12 or more printers and shows it again below that.
            menu.findItem(R.id.menu_add).setVisible(printers.size() < 12);
        }
    }
}
