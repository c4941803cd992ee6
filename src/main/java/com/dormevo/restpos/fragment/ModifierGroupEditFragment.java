/*
 * Edits one modifier group: its name, its default minimum and maximum quantities and its list of
 * modifiers. Modifiers can be added, edited, deleted, reordered by dragging, imported from a CSV
 * file and exported to one. The group comes in through the fragment arguments. Once the views
 * exist, loadGroup fills the inputs and binds the shared modifiers list to a drag-sort adapter.
 * Two text watchers keep the maximum at or above a positive minimum and show a hint about the
 * limits. Saving, deleting and sequence changes go through the activity's presenter, and additions
 * and imports go into the in-memory list, which Save hands to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrModifierActivity;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;
import app.adapter.DragSortAdapter;
import app.adapter.ItemListAdapter;
import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.dialog.BaseDialog;
import app.dialog.DialogListeners;
import app.dialog.ModifierEditDialog;
import app.format.CsvWriter;
import app.format.EmailSender;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.ActivityUtils;
import app.helper.ImportValidator;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.locale.FileUtils2;
import app.presenter.ModifierPresenter;
import app.util.FileChooser;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a fragment class to add or edit modifier group.
 */
public class ModifierGroupEditFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Group being edited. onCreate takes it from the arguments, loadGroup puts a new empty one
     * here when none was given, and updateGroupFromInput writes the inputs into it.
     */
    private ModifierGroup group;
    /**
     * Clone of the group taken at the end of loadGroup; isGroupModified compares the edited group
     * against it.
     */
    private ModifierGroup originalGroup;
    private DragSortAdapter<Modifier> modifierAdapter;
    /**
     * Backing list for the adapter. It is created in onActivityCreated, so clearModifiers and the
     * click handlers need that to have run.
     */
    private List<Modifier> modifiers;
    private MgrModifierActivity activity;
    private ModifierPresenter modifierPresenter;
    private EditText nameEdit;
    private EditText minQtyEdit;
    private EditText maxQtyEdit;
    private TextView warningText;
    private DragSortListView listView;
    private Button saveButton;
    private Button deleteButton;
    private Button addButton;
    private Button deleteAllButton;
    private Button importButton;
    private Button exportButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and the list are set up before loadGroup, which fills the list and builds
        // an adapter that calls the presenter. The views loadGroup fills were already created in
        // onCreateView, which runs earlier.
        modifierPresenter = activity.getPresenter();
        modifiers = new ArrayList<>();
        loadGroup(group);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment can only be attached to a MgrModifierActivity; any other
        // host throws ClassCastException here.
        this.activity = (MgrModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, or without this key, group stays null and loadGroup then treats
            // the screen as a new group.
            group = (ModifierGroup) bundle.getParcelable("bundleModifierGroup");
        }
    }

    /**
     * Empties the list and refreshes the view. It needs onActivityCreated to have created the list
     * and loadGroup to have built the adapter.
     */
    public void clearModifiers() {
        modifiers.clear();
        modifierAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_modifier_edit, container, false);

        listView = (DragSortListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        nameEdit = (EditText) rootView.findViewById(R.id.etGroupModifier);
        minQtyEdit = (EditText) rootView.findViewById(R.id.etSelectMin);
        maxQtyEdit = (EditText) rootView.findViewById(R.id.etSelectMax);
        warningText = (TextView) rootView.findViewById(R.id.tv_warning);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        addButton = (Button) rootView.findViewById(R.id.addModifier);
        deleteAllButton = (Button) rootView.findViewById(R.id.deleteAllModifier);
        importButton = (Button) rootView.findViewById(R.id.importModifier);
        exportButton = (Button) rootView.findViewById(R.id.exportModifier);
        // All six buttons route to onClick below, which dispatches on the view id.
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        minQtyEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit of the minimum. A minimum of 0 locks the maximum at 0 and hides
            // the hint, and a negative value changes nothing. A positive minimum enables the
            // maximum and raises it if it is lower. For example, min 3 with max 1 sets max to 3,
            // and that setText fires the maximum's watcher, which then shows the equal-limits
            // hint.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int minQty = NumberParser.toInt(minQtyEdit.getText().toString());
                if (minQty == 0) {
                    //set maxQty
                    maxQtyEdit.setEnabled(false);
                    // Setting this text also fires the maximum's watcher, which ignores a value of
                    // 0.
                    maxQtyEdit.setText("0");

                    warningText.setVisibility(View.GONE);
                } else if (minQty > 0) {
                    maxQtyEdit.setEnabled(true);

                    String s1;
                    int maxQty = NumberParser.toInt(maxQtyEdit.getText().toString());
                    if (maxQty < minQty) {
                        maxQtyEdit.setText(QuantityFormatter.format(minQty));
                    } else {
                        // With max 5 and min 2 the larger/smaller hint is formatted with 5 and
                        // then 2. When both values are equal, the single-value hint replaces it.
                        s1 = String.format(resources.getString(R.string.hintModifierQtyLimitLargeSmall), maxQty, minQty);

                        if (minQty == maxQty) {
                            s1 = String.format(resources.getString(R.string.hintModifierQtyLimitEqual), minQty);
                        }
                        warningText.setVisibility(View.VISIBLE);
                        warningText.setText(s1);
                    }
                }
            }
        });
        maxQtyEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only positive maxima are checked; 0 or below leaves the hint as it was. A maximum
            // under the minimum is pushed up to it. The return skips the hint because that setText
            // runs this watcher again with equal values, which shows the equal-limits hint.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int maxQty = NumberParser.toInt(maxQtyEdit.getText().toString());
                if (maxQty > 0) {
                    String s1;
                    int minQty = NumberParser.toInt(minQtyEdit.getText().toString());
                    if (maxQty < minQty) {
                        //set maxQty same as minQty.
                        maxQtyEdit.setText(QuantityFormatter.format(minQty));
                        return;
                    }
                    s1 = String.format(resources.getString(R.string.hintModifierQtyLimitLargeSmall), maxQty, minQty);

                    if (minQty == maxQty) {
                        s1 = String.format(resources.getString(R.string.hintModifierQtyLimitEqual), minQty);
                    }

                    warningText.setVisibility(View.VISIBLE);
                    warningText.setText(s1);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // hide the Add item unless the activity allows adding
        if (!activity.isAddEnabled()) {
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes the modifiers list that the adapter was built on.
        showModifyDialog(modifiers.get(position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to: 201 picks the CSV file to import,
        // 202 picks the folder to export to
        if (requestCode == EmailSender.REQUEST_PICK_FILE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                // An import starts only when FileUtils reports a csv extension for the URI;
                // anything else shows an error toast.
                String ext = FileUtils.getExtension(activity, uri);
                if ("csv".equals(ext)) {
                    importCsv(uri);
                } else {
                    Toast.makeText(activity, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                // The chosen folder is stored in settings first, because exportCsv reads its
                // target from settings.getFolderPath().
                ActivityUtils.saveFolder(activity, data, settings);
                exportCsv();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                // Nothing is written unless validation passes. The inputs are copied into the
                // group first, so the presenter receives the current name and limits together with
                // the list.
                if (validateInput()) {
                    updateGroupFromInput();
                    modifierPresenter.saveGroup(group, modifiers);
                }
                break;
            case R.id.btnDelete:
                confirmDeleteGroup();
                break;
            case R.id.addModifier:
                showAddDialog();
                break;
            case R.id.deleteAllModifier:
                deleteAllModifiers();
                break;
            case R.id.importModifier:
                // Opens a file picker starting in the saved folder; the choice comes back to
                // onActivityResult as REQUEST_PICK_FILE.
                EmailSender.pickFile(activity, settings.getFolderPath());
                break;
            case R.id.exportModifier:
                // Exports at once when the saved folder is writable. Otherwise it asks for a
                // folder, and the REQUEST_PICK_FOLDER result stores that folder and then exports.
                if (FileUtils2.canWrite(settings.getFolderPath())) {
                    exportCsv();
                } else {
                    ActivityUtils.chooseFolder(activity);
                }
                break;
        }
    }

    private void deleteAllModifiers() {
        // A non-negative id sends the request to the presenter; otherwise only the in-memory list
        // is emptied and the view refreshed.
        if (group.getId() >= 0) {
            modifierPresenter.deleteAllModifiers(group);
        } else {
            modifiers.clear();
            modifierAdapter.notifyDataSetChanged();
        }
    }

    /**
     * validate inputs.
     *
     * @return true: success
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure: a non-empty name, at least one
        // modifier, then a minimum not above the maximum. For example, min 5 with max 3 fails,
        // while min 0 with max 0 passes. Each check that passes clears its earlier error mark.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        //modifier empty check
        if (modifiers.isEmpty()) {
            Toast.makeText(activity, getString(R.string.errorModifierEmpty), Toast.LENGTH_LONG).show();
            return false;
        } else {

            //minQty & maxQty checker
            int minQty = NumberParser.toInt(minQtyEdit.getText().toString());
            int maxQty = NumberParser.toInt(maxQtyEdit.getText().toString());
            if (minQty > maxQty) {
                minQtyEdit.setError(getString(R.string.errorModifierMin));
                minQtyEdit.requestFocus();
                return false;
            } else {
                minQtyEdit.setError(null);
            }
            return true;
        }
    }

    /**
     * Show "Delete Group" Confirmation Dialog.
     */
    private void confirmDeleteGroup() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessageId(R.string.msgDeleteModifierGroup);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The group is handed to the presenter for deletion; nothing here changes the list
                // or the inputs.
                modifierPresenter.deleteGroup(group);
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Export Modifier to CSV.
     */
    private void exportCsv() {
        // Writes one row per modifier in list order, using the same five columns that import
        // expects: name, price, cost, type, sequence. An empty list only shows a toast.
        if (modifiers.size() > 0) {
            String[] header = new String[]{
                    getString(R.string.lbName),
                    getString(R.string.lbPrice),
                    getString(R.string.lbCost),
                    getString(R.string.lbType),
                    getString(R.string.lbSequence)
            };
            List<String[]> data = new ArrayList<>();
            for (Modifier mod : modifiers) {
                String[] row = new String[5];
                row[0] = mod.getName();
                row[1] = mod.getPrice() + "";
                row[2] = mod.getCost() + "";
                row[3] = mod.getType() + "";
                row[4] = mod.getSequence() + "";
                data.add(row);
            }
            try {
                // The CSV is first written to the app cache directory under a timestamped name. It
                // is then copied into the saved folder, whose setting is parsed as a URI.
                String filename = "Modifier_" + DateUtil.timestamp() + ".csv";
                String filepath = activity.getCacheDir().getPath() + "/" + filename;
                CsvWriter.write(filepath, header, data);

                String parent = settings.getFolderPath();
                // copy the cached file into the chosen folder
                FileUtils2.copyFile(activity, Uri.parse(parent), filename, filepath);

                // The success message shows the folder path joined with the file name.
                String path = parent + "/" + filename;
                MessageDialog messageDialog = new AlertDialogBuilder(activity);
                String exportSuccessMsg = getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(path);
                messageDialog.setMessage(exportSuccessMsg);
                messageDialog.showDialog();
            } catch (IOException e) {
                // An IOException is logged and shown in a dialog.
                ErrorLogger.log(e);
                MessageDialog messageDialog = new AlertDialogBuilder(activity);
                messageDialog.setMessage(String.format(getString(R.string.msgIOError), e.getMessage()));
                messageDialog.showDialog();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void importCsv(Uri uri) {
        // Reading and validation run in CsvImportTask.runInBackground on the thread pool.
        // onComplete then reports errors or adds the rows.
        AsyncCsvTask task = new AsyncCsvTask(new CsvImportTask(uri), activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Carries state from runInBackground to onComplete: the parsed rows, the header and the
     * collected errors. Status stays 0 on success, is set to 1 when reading throws IOException and
     * to 2 when validation finds errors.
     */
    private class CsvImportTask implements BackgroundTaskCallback {

        private final Uri uri;
        private int status;
        private List<String[]> rows;
        private String[] header;
        final List<ImportValidator> errors = new ArrayList<>();

        CsvImportTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void runInBackground() {
            try {
                rows = CsvWriter.read(activity, uri);
                // The first row is taken as the header and removed, so rows holds only data. An
                // empty file gives a zero-length header, which fails the column check below.
                header = rows.isEmpty() ? new String[0] : rows.remove(0);

                // validate the column count of the header
                final int importLength = 5;
                if (header.length != importLength) {
                    String msg = String.format(getString(R.string.msgErrorImportColumnLength),
                            1, header.length, importLength);
                    errors.add(new ImportValidator(0, msg));
                    status = 2;
                } else {
                    // Data rows are validated only when the header has exactly five columns.
                    if (!validateRows(rows)) {
                        status = 2;
                    }
                }
            } catch (IOException e) {
                status = 1;
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onComplete() {
            if (status == 1) {
                MessageDialog messageDialog = new AlertDialogBuilder(activity);
                messageDialog.setText(String.format(getString(R.string.msgIOError), uri.getPath()));
                messageDialog.showDialog();
            } else if (status == 2) {
                MessageDialog messageDialog = new AlertDialogBuilder(activity);
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("\n");
                for (ImportValidator error : errors) {
                    strBuilder.append(error.message);
                    strBuilder.append("\n");
                }
                // Every collected error is listed, one per line, under the format-error message.
                messageDialog.setMessage(getString(R.string.msgFormatError) + strBuilder);
                messageDialog.showDialog();
            } else {
                // build the modifiers from the CSV rows
                List<Modifier> modifierList = new ArrayList<>();
                // Each row becomes a new modifier tied to the current group's id, with every field
                // trimmed and parsed. The new modifiers are appended to the list rather than
                // replacing it, and go to the presenter with the rest when Save is pressed.
                for (String[] row : rows) {
                    Modifier modifier = new Modifier();
                    modifier.setGroupId(group.getId());
                    modifier.setName(row[0].trim());
                    modifier.setPrice(NumberParser.parseDecimal(row[1].trim()));
                    modifier.setCost(NumberParser.parseDecimal(row[2].trim()));
                    modifier.setType(NumberParser.parseInt(row[3].trim()));
                    modifier.setSequence(NumberParser.parseInt(row[4].trim()));
                    modifierList.add(modifier);
                }
                modifiers.addAll(modifierList);
                modifierAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Checks every row instead of stopping at the first error. A row without five columns gets
         * a length error and no column checks. Otherwise three checks run, on column 0, on columns
         * 1 and 2, and on columns 3 and 4, so one row can add up to three errors. Messages number
         * rows from 1, starting at the first data row after the header. Returns true only when the
         * shared errors list is empty.
         */
        private boolean validateRows(List<String[]> list) {
            final int length = 5;
            for (int i = 0; i < list.size(); i++) {
                String[] row = list.get(i);
                if (row.length != length) {
                    String msg = String.format(getString(R.string.msgErrorImportColumnLength), i + 1, row.length, length);
                    errors.add(new ImportValidator(i, msg));
                } else {
                    Integer[] stringNumberColumns = new Integer[]{
                            0
                    };
                    Integer[] doubleNumberColumns = new Integer[]{
                            1, 2
                    };
                    Integer[] integerNumberColumns = new Integer[]{
                            3, 4
                    };
                    // 17, 10 and 11 select the check applied to the given columns
                    ImportValidator validator2 = ImportValidator.validateColumn(activity,
                            i + 1, stringNumberColumns, header, row, 17);
                    if (validator2 != null) {
                        errors.add(validator2);
                    }
                    ImportValidator validator1 = ImportValidator.validateColumn(activity,
                            i + 1, doubleNumberColumns, header, row, 10);
                    if (validator1 != null) {
                        errors.add(validator1);
                    }
                    ImportValidator validator = ImportValidator.validateColumn(activity,
                            i + 1, integerNumberColumns, header, row, 11);
                    if (validator != null) {
                        errors.add(validator);
                    }
                }
            }
            return errors.size() == 0;
        }
    }

    /**
     * Show "Add Modifier"Edit Dialog to add Modifier to Modifier group.
     */
    private void showAddDialog() {
        // A null modifier opens the dialog for a new entry; the confirmed modifier is appended to
        // the end of the list.
        final ModifierEditDialog editDialog = new ModifierEditDialog(activity, null);
        editDialog.setTitle(R.string.dlgTitleModifierAdd);
        editDialog.setConfirmListener(new DialogListeners.ItemConfirmListener<Modifier>() {
            @Override
            public void onConfirm(Modifier modifier) {
                modifiers.add(modifier);
                modifierAdapter.notifyDataSetChanged();
            }
        });
        editDialog.show();
    }

    /**
     * Show "Modify Modifier"Edit Dialog to edit or delete a Modifier of the Modifier group.
     *
     * @param modifier Modifier
     */
    private void showModifyDialog(final Modifier modifier) {
        // The dialog receives the list's own modifier object, and its confirm callback only
        // refreshes the adapter.
        final ModifierEditDialog editDialog = new ModifierEditDialog(activity, modifier);
        editDialog.setTitle(R.string.dlgTitleModifierModify);
        editDialog.setConfirmListener(new DialogListeners.ItemConfirmListener<Object>() {
            @Override
            public void onConfirm(Object obj) {
                modifierAdapter.notifyDataSetChanged();
            }
        });
        // The dialog's extra action asks for confirmation and then hands the modifier to the
        // presenter for deletion. The list is not changed here; removeModifier is what drops an
        // entry from it.
        editDialog.setActionListener(new DialogListeners.ActionListener() {
            @Override
            public void onAction() {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setText(String.format(getString(R.string.dlgTitleConfirmDelete), "\"" + modifier.getName() + "\""));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        modifierPresenter.deleteModifier(modifier);
                    }
                });
                confirmDialog.showDialog();
            }
        });
        editDialog.show();
    }

    /**
     * Get current Modifier group, populate it from the user input.
     */
    private void updateGroupFromInput() {
        // Copies the three inputs into the group without validating them; isGroupModified relies
        // on this too.
        String name = nameEdit.getText().toString();
        int minQty = NumberParser.toInt(minQtyEdit.getText().toString());
        int maxQty = NumberParser.toInt(maxQtyEdit.getText().toString());

        group.setName(name);
        group.setDefaultModifierMinQty(minQty);
        group.setDefaultModifierMaxQty(maxQty);
    }

    /**
     * Check if current modifier group loaded the same as when it was first loaded.
     *
     * @return true, group modified.
     */
    public boolean isGroupModified() {
        //first: gather current data
        updateGroupFromInput();
        //then: compare with original data.
        return !originalGroup.equals(group);
    }

    /**
     * Load the modifier group data, populate the data to the UI.
     *
     * @param group ModifierGroup
     */
    public void loadGroup(final ModifierGroup group) {
        // A null group starts a new one: an empty list, blank inputs and no Delete button.
        // Otherwise the group's modifiers are appended to the list and its values shown. Either
        // way, a new adapter is built over the list and set on the view, and the clone taken at
        // the end becomes the baseline for isGroupModified.
        if (group == null) {
            modifiers.clear();
            this.group = new ModifierGroup();
            deleteButton.setVisibility(View.GONE);
            nameEdit.setText("");
            minQtyEdit.setText("");
            maxQtyEdit.setText("");
        } else {
            modifiers.addAll(group.getModifiers());
            deleteButton.setVisibility(View.VISIBLE);
            nameEdit.setText(group.getName());
            // The watchers run on both setText calls, so a stored positive maximum below the
            // minimum is shown raised to the minimum.
            minQtyEdit.setText(QuantityFormatter.format(group.getDefaultModifierMinQty()));
            maxQtyEdit.setText(QuantityFormatter.format(group.getDefaultModifierMaxQty()));
        }
        modifierAdapter = new DragSortAdapter<Modifier>(activity, modifiers) {

            @Override
            public void bindItem(Modifier modifier, View view) {
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                holder.textView.setText(modifier.getName());
            }

            @Override
            public void saveOrder() {
                // Gives the top item the highest sequence; with three items the sequences are 3, 2
                // and 1. The same numbers are set on each modifier and put into a map from id
                // string to sequence, which the presenter stores straight away.
                int max = items.size();
                Map<String, Integer> ids = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    ids.put(items.get(i).getId() + "", max - i);
                    items.get(i).setSequence(max - i);
                }
                modifierPresenter.updateSequence(false, ids);
            }
        };
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop moves the item to its new position and saves the whole order immediately;
                // dropping it on its own place does nothing.
                if (from != to) {
                    Modifier item = (Modifier) modifierAdapter.getItem(from);
                    modifierAdapter.removeItem(from);
                    modifierAdapter.insertItem(item, to);
                    modifierAdapter.saveOrder();
                }
            }
        });
        listView.setAdapter(modifierAdapter);

        //backup original data, for save/cancel
        this.originalGroup = this.group.clone();
    }

    public void removeModifier(Modifier cartModifierItem) {
        // List.remove matches by equals and does nothing when the modifier is not in the list.
        modifiers.remove(cartModifierItem);
        modifierAdapter.notifyDataSetChanged();

    }
}
