/*
 * Lists void reasons, stored as Note objects, and lets staff add, edit and delete them, while the
 * presenter does the loading and saving. onCreate binds the list and requests notes, and
 * onDataLoaded replaces the held list and redraws it. A tapped row opens an edit dialog whose
 * delete path runs through VoidReasonDeleteAction and VoidReasonDeleteConfirmed.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

import app.adapter.NoteAdapter;
import app.dialog.VoidReasonDialog;
import app.presenter.VoidReasonTasks;
import ui.ChoiceDialog;

import java.util.List;
import java.util.Map;

public class VoidReasonActivity
        extends AppBaseActivity<VoidReasonActivity, VoidReasonTasks>
        implements AdapterView.OnItemClickListener {

    /**
     * The list last delivered by onDataLoaded; clicked row positions index into it.
     */
    private List<Note> notes;
    private ListView listView;
    private NoteAdapter adapter;

    @Override
    protected VoidReasonTasks createPresenter() {
        return new VoidReasonTasks(this);
    }

    public void onDataLoaded(Map<String, Object> map) {
        // The cast assumes the presenter stored a list of Note under "serviceData".
        notes = (List<Note>) map.get("serviceData");
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgSelectVoidReason);
        // Binding comes before loadNotes because refreshList, reached from onDataLoaded, needs
        // listView.
        bindListView();
        presenter.loadNotes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Note note = notes.get(position);
        showEditDialog(note);
    }

    private void refreshList() {
        // The first call creates the adapter; later calls swap the notes into it and notify, so
        // the ListView keeps one adapter.
        if (adapter == null) {
            adapter = new NoteAdapter(this, notes);
            listView.setAdapter(adapter);
        } else {
            adapter.setNotes(notes);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    private void showAddDialog() {
        // A null note opens the dialog for a new reason; the returned Note is passed to addNote.
        VoidReasonDialog voidReasonDialog = new VoidReasonDialog(this, null);
        voidReasonDialog.setTitle(R.string.dlgTitleVoidReasonAdd);
        voidReasonDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onSelect(Object object) {
                Note note = (Note) object;
                presenter.addNote(note);
            }
        });
        voidReasonDialog.show();
    }

    private void showEditDialog(Note note) {
        VoidReasonDialog voidReasonDialog = new VoidReasonDialog(this, note);
        voidReasonDialog.setTitle(R.string.dlgCheckVoidReason);
        // The delete button is made visible only in the edit dialog, since a new reason has
        // nothing to delete.
        voidReasonDialog.showDeleteButton();
        voidReasonDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onSelect(Object object) {
                Note note = (Note) object;
                presenter.updateNote(note);
            }
        });

        // The delete action keeps the tapped note, so a confirmed delete removes that one.
        voidReasonDialog.setActionCallback(new VoidReasonDeleteAction(this, note));
        voidReasonDialog.show();
    }

}
