/*
 * Edits one kitchen note group: its name in a text field and its child notes in a drag-and-drop
 * list. The same notes list is shared by the adapter, the add and edit dialogs, CSV import and
 * export, and updateNoteFromInput, which copies it into currentNote. currentNote comes from the
 * fragment arguments in onCreate, notes and noteService are set up in onActivityCreated, and
 * loadNote then fills the view and snapshots orgNote for hasChanges. Save inserts or updates
 * through noteService; import reads a picked CSV on a background thread and appends the parsed
 * notes.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.adapter.DragSortAdapter;
import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.controller.KitchenNoteService;
import app.dialog.DialogListeners;
import app.dialog.KitchenNoteEditDialog;
import app.format.CsvWriter;
import app.format.EmailSender;
import app.format.NumberParser;
import app.helper.ActivityUtils;
import app.helper.ImportValidator;
import app.locale.FileUtils;
import app.locale.FileUtils2;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.util.FileChooser;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenNoteEditFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Taken from the kitchenNote argument; when there is none, loadNote replaces null with a new
     * empty note.
     */
    private KitchenNote currentNote;

    /**
     * Baseline that hasChanges compares currentNote against.
     */
    private KitchenNote orgNote;
    private DragSortListView listView;
    private DragSortAdapter<KitchenNote> noteAdapter;
    private MgrKitchenNoteActivity activity;
    private EditText etGroupNote;

    private Button btnSave;
    private Button btnDelete;
    private Button addNote;
    private Button deleteAllNote;
    private Button importNote;
    private Button exportNote;

    /**
     * Working child list; created in onActivityCreated, so every method that touches it must run
     * after that.
     */
    private List<KitchenNote> notes;

    private KitchenNoteService noteService;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MgrKitchenNoteActivity, since noteService and canAdd are read from
        // it; any other host throws ClassCastException.
        this.activity = (MgrKitchenNoteActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file is imported only when FileUtils reports a csv extension; any other file
        // shows an error toast.
        if (requestCode == EmailSender.REQUEST_PICK_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if ("csv".equals(FileUtils.getExtension(activity, uri))) {
                    importCsv(uri);
                } else {
                    Toast.makeText(activity, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FOLDER) {
            // After a folder is chosen its URI is stored and the export that needed it runs at
            // once.
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                ActivityUtils.saveFolderUri(activity, data, posDataHelper);
                exportNotes();
            }
        }
    }

    /**
     * Deletion goes through noteService only after the user confirms; the message shows the
     * group's name.
     */
    private void confirmDelete() {
        ConfirmDialog alertDialog = new ConfirmDialog(activity);
        alertDialog.setMessage(String.format(getString(R.string.dlgTitleConfirmDelete), currentNote.getName()));
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                noteService.delete(currentNote);
            }
        });
        alertDialog.show();
    }

    /**
     * Rows hold name then sequence, the same two columns the import expects. The CSV is written to
     * the cache folder first and then copied into the export folder; an IOException is only
     * logged, with no message to the user.
     */
    private void exportNotes() {
        if (notes.size() > 0) {
            String[] headers = {getString(R.string.lbName), getString(R.string.lbSequence)};
            List<String[]> data = new ArrayList<>();
            for (KitchenNote c : notes) {
                String[] row = new String[2];
                row[0] = c.getName() + "";
                row[1] = c.getSequence() + "";
                data.add(row);
            }
            try {
                String currentTime = DateUtil.currentTimestamp();
                String fileName = "Kitchen_Note_" + currentTime + ".csv";
                String tempFolder = activity.getCacheDir().getPath();
                String tempFile = tempFolder + "/" + fileName;
                CsvWriter.write(tempFile, headers, data);
                // The stored export folder, which the exportNote branch of onClick checks for
                // access before calling this.
                String folderUri = posDataHelper.getExportFolderUri();

                FileUtils2.copyFile(activity, Uri.parse(folderUri), fileName, tempFile);
                String path = folderUri + "/" + fileName;
                MessageDialog dialog = new AlertDialogBuilder(activity);
                dialog.setMessage(getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(path));
                dialog.show();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        } else {
            // An empty list exports nothing.
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void importCsv(Uri uri) {
        AsyncCsvTask task = new AsyncCsvTask(new CsvImportTask(uri), activity);
        // THREAD_POOL_EXECUTOR lets the read run in parallel rather than queue behind other
        // AsyncTasks on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Edits made through this dialog stay in memory until Save.
     */
    private void showNoteOptions(final KitchenNote kNote) {
        KitchenNoteEditDialog dialog = new KitchenNoteEditDialog(activity, kNote);
        dialog.setTitle(R.string.dlgCheckKitchenNote);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<KitchenNote>() {
            @Override
            public void onItemConfirmed(KitchenNote kolNote) {
                // Only redraws the rows; the confirmed item is not added to notes again.
                noteAdapter.notifyDataSetChanged();
            }
        });
        dialog.setActionListener(new DialogListeners.ActionListener() {
            @Override
            public void onAction() {
                // Removes the note from the working list only; noteService is not called.
                notes.remove(kNote);
                noteAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below would not be called.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments currentNote stays null and loadNote starts a new group.
            currentNote = bundle.getParcelable("kitchenNote");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_kitchen_note_edit, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        etGroupNote = view.findViewById(R.id.etGroupNote);
        btnSave = view.findViewById(R.id.btnSave);
        btnDelete = view.findViewById(R.id.btnDelete);
        addNote = view.findViewById(R.id.addNote);
        deleteAllNote = view.findViewById(R.id.deleteAllNote);
        importNote = view.findViewById(R.id.importNote);
        exportNote = view.findViewById(R.id.exportNote);

        // All six buttons route to onClick below.
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        addNote.setOnClickListener(this);
        deleteAllNote.setOnClickListener(this);
        importNote.setOnClickListener(this);
        exportNote.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so loadNote can use the views it found.
        notes = new ArrayList<>();
        noteService = activity.getNoteService();
        loadNote(currentNote);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (!activity.canAdd()) {
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean hasChanges() {
        // Writes the current input into currentNote first, so calling this changes currentNote;
        // the comparison relies on KitchenNote.equals.
        updateNoteFromInput();
        return !orgNote.equals(currentNote);
    }

    public void loadNote(KitchenNote note) {
        if (note == null) {
            notes.clear();
            currentNote = new KitchenNote();
            btnDelete.setVisibility(View.GONE);
            etGroupNote.setText("");
        } else {
            // Child notes are appended to notes, which this path does not clear.
            notes.addAll(note.getListNote());
            btnDelete.setVisibility(View.VISIBLE);
            etGroupNote.setText(note.getName());
        }
        setupAdapter();
        orgNote = currentNote.clone();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                // Nothing is saved when validation fails. An id of 0 marks a group not yet stored,
                // which is inserted; any other id is updated.
                if (validateInput()) {
                    updateNoteFromInput();
                    if (currentNote.getId() != 0) {
                        noteService.update(currentNote);
                    } else {
                        noteService.insert(currentNote);
                    }
                }
                break;
            case R.id.btnDelete:
                confirmDelete();
                break;
            case R.id.addNote:
                addNote();
                break;
            case R.id.deleteAllNote:
                clearNotes();
                break;
            case R.id.importNote:
                // The picked file comes back through onActivityResult and is imported there.
                EmailSender.pickFile(activity, posDataHelper.getExportFolderUri());
                break;
            case R.id.exportNote:
                String uri = posDataHelper.getExportFolderUri();
                // Without an accessible folder, permission is requested instead, and the export
                // continues from the REQUEST_PICK_FOLDER branch of onActivityResult.
                if (FileUtils2.isFolderAccessible(uri)) {
                    exportNotes();
                } else {
                    ActivityUtils.requestStoragePermission(activity);
                }
                break;
            default:
                break;
        }
    }

    private void setupAdapter() {
        // The adapter and drop listener are built once; later calls point the adapter at notes and
        // redraw.
        if (noteAdapter == null) {
            noteAdapter = new DragSortAdapter<KitchenNote>(activity, notes) {
                @Override
                public void bindView(KitchenNote item, View view) {
                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                    holder.textView.setText(item.getName());
                }

                @Override
                public void onReorder() {
                    // Sequences count down from the list size, so the top row gets the largest:
                    // with 3 notes the rows get 3, 2 and 1. Keys are note ids as strings, and the
                    // whole map goes to noteService on each reorder.
                    int len = notes.size();
                    Map<String, Integer> idSequences = new HashMap<>();
                    for (int i = 0; i < notes.size(); i++) {
                        String name = notes.get(i).getId() + "";
                        int sequence = len - i;
                        idSequences.put(name, sequence);
                        notes.get(i).setSequence(sequence);
                    }
                    noteService.updateSequences(false, idSequences);
                }
            };
            listView.setDropListener(new DragSortListView.DropListener() {

                @Override
                public void drop(int from, int to) {
                    // Dropping a row where it started changes nothing and skips the sequence
                    // update.
                    if (from == to) {
                        return;
                    }
                    // The item is read before removal, since removing shifts the rows; onReorder
                    // then renumbers every row.
                    KitchenNote item = (KitchenNote) noteAdapter.getItem(from);
                    noteAdapter.remove(from);
                    noteAdapter.insert(item, to);
                    noteAdapter.onReorder();
                }
            });
            listView.setAdapter(noteAdapter);
        } else {

            noteAdapter.setItems(notes);
            noteAdapter.notifyDataSetChanged();
        }
    }

    private void updateNoteFromInput() {
        // Used both before saving and by hasChanges, so both see the latest name and list.
        currentNote.setName(etGroupNote.getText().toString());
        currentNote.setListNote(notes);
    }


    private void addNote() {
        // A null note makes the dialog create a new one; the confirmed item goes to the end of
        // notes.
        KitchenNoteEditDialog dialog = new KitchenNoteEditDialog(activity, null);
        dialog.setTitle(R.string.dlgTitleKitchenNoteAdd);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<KitchenNote>() {
            @Override
            public void onItemConfirmed(KitchenNote item) {
                notes.add(item);
                noteAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Clears only the working list, which leaves validateInput failing until a note is added
     * again.
     */
    private void clearNotes() {
        notes.clear();
        noteAdapter.notifyDataSetChanged();
    }

    private boolean validateInput() {
        // The name is checked first and returns early, so at most one error shows: a field error
        // for an empty name, else a toast for an empty list.
        String name = etGroupNote.getText().toString();
        if (TextUtils.isEmpty(name)) {
            etGroupNote.setError(getString(R.string.errorEmpty));
            etGroupNote.requestFocus();
            return false;
        } else {
            etGroupNote.setError(null);
        }
        if (!notes.isEmpty()) {
            return true;
        } else {
            Toast.makeText(activity, getString((R.string.errorKitchenNoteEmpty)), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index notes directly, so the list rows must stay in the same order as notes.
        showNoteOptions(notes.get(position));
    }

    /**
     * Background half of the CSV import: doInBackground reads and checks the file off the UI
     * thread, then onComplete reports errors or appends the notes. resultCode 0, the default,
     * means success.
     */
    private class CsvImportTask implements BackgroundTaskCallback {

        private final Uri uri;
        private List<String[]> data;
        private String[] header;
        // 1 = read error, 2 = validation error
        private int resultCode;

        /**
         * Collects every problem found, so the user sees all of them at once rather than only the
         * first.
         */
        final List<ImportValidator> errors = new ArrayList<>();

        CsvImportTask(Uri uri) {
            this.uri = uri;
        }

        /**
         * Each row must have exactly two cells; a row with any other count gets one count error
         * and its columns are not checked, otherwise columns 0 and 1 are each checked by
         * ImportValidator.validateColumn. Rows are numbered from 1 among the data rows, so the
         * first row after the header is row 1.
         */
        private boolean validateRows(List<String[]> rows) {
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                String[] row = rows.get(rowIndex);
                if (row.length != 2) {
                    String errorMsg = String.format(getString(R.string.msgErrorImportColumnLength),
                            rowIndex + 1, row.length, 2);
                    errors.add(new ImportValidator(rowIndex, errorMsg));
                } else {
                    Integer[] nameIndex = new Integer[]{0};
                    Integer[] sequenceIndex = new Integer[]{1};
                    ImportValidator validator = ImportValidator.validateColumn(activity, rowIndex + 1, nameIndex, header, row, 17);
                    if (validator != null) {
                        errors.add(validator);
                    }
                    validator = ImportValidator.validateColumn(activity, rowIndex + 1,
                            sequenceIndex, header, row, 11);
                    if (validator != null) {
                        errors.add(validator);
                    }
                }
            }
            return errors.size() == 0;
        }

        @Override
        public void onComplete() {
            // A read failure shows the file path; a validation failure lists each collected
            // message on its own line. An empty file sets resultCode 2 with no messages, so only
            // the format error text shows.
            if (resultCode == 1) {
                MessageDialog dialog = new AlertDialogBuilder(activity);
                dialog.setMessage(String.format(getString(R.string.msgIOError), uri.getPath()));
                dialog.show();
            } else if (resultCode == 2) {
                MessageDialog dialog = new AlertDialogBuilder(activity);
                StringBuilder msg = new StringBuilder("\n");
                for (ImportValidator error : errors) {
                    msg.append(error.message).append("\n");
                }
                dialog.setMessage(getString(R.string.msgFormatError) + msg);
                dialog.show();
            } else {
                // Names and sequences are trimmed before use; parsed notes are appended to the
                // existing list rather than replacing it, and are stored only on Save.
                List<KitchenNote> kitchenList = new ArrayList<>();
                for (String[] noteData : data) {
                    KitchenNote note = new KitchenNote();
                    note.setName(noteData[0].trim());
                    note.setSequence(NumberParser.parseInt(noteData[1].trim()));
                    kitchenList.add(note);
                }
                notes.addAll(kitchenList);
                noteAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doInBackground() {
            try {
                // Runs off the UI thread; every outcome reaches onComplete through resultCode.
                data = CsvWriter.read(activity, uri);
                if (data.isEmpty()) {
                    resultCode = 2;
                    return;
                }
                // The first row is taken as the header and removed, so data holds only note rows
                // from here on.
                header = data.get(0);
                data.remove(0);
                // A wrong header width is reported as row 1 and skips validation of the rows.
                if (header.length != 2) {
                    String errorMsg = String.format(getString(R.string.msgErrorImportColumnLength),
                            1, header.length, 2);
                    errors.add(new ImportValidator(0, errorMsg));
                    resultCode = 2;
                } else if (!validateRows(data)) {
                    resultCode = 2;
                }
            } catch (IOException e) {
                // A read failure is logged and reported as code 1.
                resultCode = 1;
                ErrorLogger.log(e);
            }
        }
    }
}
