/*
 * Manages delivery zip code entries in a list with a header row and lets the user add, edit,
 * delete one or delete all, import a CSV file and export the list to CSV. The presenter delivers
 * data through onDataLoaded, or through setZipcodes, and empties it through clearData or
 * clearList; each path ends in refreshView. Import picks a file and checks its extension before
 * handing the URI to the presenter. Export writes a CSV into the cache directory and copies it to
 * the saved folder, first asking for storage permission and resuming in onActivityResult once a
 * folder is granted.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogListeners;
import app.dialog.ZipCodeDialog;
import app.format.CsvWriter;
import app.format.EmailSender;
import app.helper.ActivityUtils;
import app.helper.RecyclerLayouts;
import app.locale.FileUtils;
import app.locale.FileUtils2;
import app.log.DateUtil;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.st.R;

import app.presenter.ZipCodePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.ZipCodeAdapter;
import app.util.FileChooser;

public class MgrZipCodeActivity extends PosBaseActivity<MgrZipCodeActivity, ZipCodePresenter> {

    private TextView emptyView;
    private LinearLayout headerLayout;
    /**
     * Null until the first load. refreshView, exportCsv and the click handler read it, and the add
     * and edit dialogs also receive the whole list.
     */
    private List<CustomerZipcode> zipCodes;
    private ZipCodeAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected ZipCodePresenter createPresenter() {
        return new ZipCodePresenter(this);
    }

    public void clearData() {
        // Clears the list object in place, so the adapter, which was handed this same object, is
        // emptied too.
        zipCodes.clear();
        refreshView();
    }

    /**
     * The presenter's names for onDataLoaded and clearData.
     */
    public void setZipcodes(Map<String, Object> map) {
        onDataLoaded(map);
    }

    public void clearList() {
        clearData();
    }

    public void onDataLoaded(Map<String, Object> map) {
        // Each load replaces the field with a new list, which refreshView then passes to the
        // adapter through setItems.
        zipCodes = (List<CustomerZipcode>) map.get("serviceData");
        refreshView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request codes not listed here only reach super.
        switch (requestCode) {
            // a CSV file was picked for import
            case EmailSender.REQUEST_PICK_FILE:
                // A cancelled pick or a missing Intent is ignored. Otherwise only a "csv"
                // extension reaches the presenter, and anything else shows an error toast.
                if (resultCode == RESULT_OK && resultData != null) {
                    Uri uri = resultData.getData();
                    String extension = FileUtils.getExtension(this, uri);
                    if ("csv".equals(extension)) {
                        presenter.importFile(uri);
                    } else {
                        Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // an export folder was granted
            case FileChooser.REQUEST_PICK_FOLDER:
                // Once a folder is granted, its location is saved through ActivityUtils and the
                // export that needed it runs again.
                if (resultCode == RESULT_OK && resultData.getData() != null) {
                    ActivityUtils.saveExportLocation(this, resultData, settings);
                    exportCsv();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleDeliveryAddress);
        setContentView(R.layout.activity_mgr_zipcode_list);
        headerLayout = (LinearLayout) findViewById(R.id.layoutHeader);
        emptyView = (TextView) findViewById(R.id.emptyView);
        // Clearing first keeps exactly one header. The header reuses the row layout
        // adapter_mgr_zipcode so that its columns match the rows.
        headerLayout.removeAllViews();
        View header = LayoutInflater.from(this).inflate(R.layout.adapter_mgr_zipcode, headerLayout, false);
        headerLayout.addView(header);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerLayouts.applyVerticalList(recyclerView, this);
        presenter.loadData();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cuostom_zipcode_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_import:
                // The picked file comes back through onActivityResult under
                // EmailSender.REQUEST_PICK_FILE.
                EmailSender.chooseFile(this, settings.getFolderPath());
                break;
            case R.id.menu_export:
                // If the saved folder is writable, the export runs now. Otherwise a storage
                // permission request is made, and the export is retried when a folder result
                // arrives in onActivityResult.
                if (FileUtils2.canWrite(settings.getFolderPath())) {
                    exportCsv();
                } else {
                    ActivityUtils.requestStoragePermission(this);
                }
                break;
            case R.id.menu_add:
                showAddDialog();
                break;
            case R.id.menu_delete_all:
                showDeleteAllDialog();
                break;
        }

        // Every case falls through to super, so this method returns whatever super returns, even
        // for handled items.
        return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        // The dialog receives the current list as well as a null entry, which marks a new entry.
        ZipCodeDialog dlg = new ZipCodeDialog(this, null, zipCodes);
        dlg.setTitle(R.string.dlgTitleDeliveryAddressAdd);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<CustomerZipcode>() {
            @Override
            public void onItemConfirm(CustomerZipcode zipcode) {
                presenter.add(zipcode);
            }
        });
        dlg.show();
    }

    private void showDeleteAllDialog() {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setMessage(R.string.msgConfirmDelete);
        dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteAll();
            }
        });
        dlg.show();
    }

    private void showEditDialog(CustomerZipcode zipcode) {
        ZipCodeDialog dlg = new ZipCodeDialog(this, zipcode, zipCodes);
        dlg.setTitle(R.string.dlgTitleDeliveryAddressUpdate);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<CustomerZipcode>() {
            @Override
            public void onItemConfirm(CustomerZipcode zipcode) {
                presenter.update(zipcode);
            }
        });
        dlg.setActionListener(new DeleteConfirm(this, zipcode));
        dlg.show();
    }

    static class DeleteConfirm implements DialogListeners.ActionListener {

        final MgrZipCodeActivity activity;
        final CustomerZipcode zipcode;

        DeleteConfirm(MgrZipCodeActivity activity, CustomerZipcode zipcode) {
            this.activity = activity;
            this.zipcode = zipcode;
        }

        @Override
        public void onAction() {
            ConfirmDialog dlg = new ConfirmDialog(activity);
            // The confirmation names the entry by its zip code in quotes.
            dlg.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + zipcode.getZipCode() + "\""));
            dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.presenter.delete(zipcode);
                }
            });
            dlg.show();
        }
    }


    /**
     * An empty list shows a toast and writes nothing. Otherwise it builds one localized header and
     * one row of four columns per entry, writes the CSV into the cache directory, and copies it
     * into the folder saved in settings.
     */
    private void exportCsv() {
        if (zipCodes.size() > 0) {
            String[] header = new String[4];
            header[0] = getString(R.string.lbZipCode);
            header[1] = getString(R.string.lbStreet);
            header[2] = getString(R.string.lbCity);
            header[3] = getString(R.string.lbDeliveryFee);

            List<String[]> data = new ArrayList<>();
            for (CustomerZipcode zipcode : zipCodes) {
                String[] row = new String[4];
                row[0] = zipcode.getZipCode();
                // The "" + concatenation turns a null field into the text "null" and a numeric fee
                // into its string form. Column 0 is used as returned.
                row[1] = "" + zipcode.getStreetName();
                row[2] = "" + zipcode.getCityName();
                row[3] = "" + zipcode.getDeliveryFee();
                data.add(row);
            }

            try {
                // The file name joins "ZipCode_", the value of DateUtil.today() and ".csv". An
                // export on the same day therefore uses the same name.
                String exportFileName = "ZipCode_" + DateUtil.today() + ".csv";
                String exportFile = getCacheDir().getPath() + "/" + exportFileName;
                CsvWriter.write(exportFile, header, data);
                String exportPath = settings.getFolderPath();
                FileUtils2.copyFile(this, Uri.parse(exportPath), exportFileName, exportFile);
                // The extended path is used only for the success message.
                exportPath = exportPath + "/" + exportFileName;
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setMessage(getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(exportPath));
                builder.show();
            } catch (IOException e) {
                ErrorLogger.log(e);
                AlertDialogBuilder errorBuilder = new AlertDialogBuilder(this);
                errorBuilder.setMessage(e.toString());
                errorBuilder.show();
            }
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The header row is visible only together with a non-empty list.
     */
    private void refreshView() {
        if (zipCodes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        // The adapter is created once, with its click listener. Later refreshes hand it the
        // current list and call its refresh.
        if (adapter == null) {
            adapter = new ZipCodeAdapter(this, zipCodes);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the field at click time, so it uses the list from the most recent
                    // load, which is the list also given to the adapter.
                    CustomerZipcode zipcode = zipCodes.get(position);
                    showEditDialog(zipcode);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(zipCodes);
            adapter.refresh();
        }
    }


}
