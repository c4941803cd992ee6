/*
 * Shows the void reasons, held as Note items, in a list and lets the user add one or edit and
 * delete one through dialogs. onCreate wires the views and asks the presenter to load. The result
 * arrives in onDataLoaded, and refreshView switches between the list and the empty view. Each
 * confirmed dialog hands its note to the presenter's add, update or delete.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogListeners;
import app.dialog.NoteDialog;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

import app.presenter.VoidReasonPresenter;

import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;

import app.adapter.NoteAdapter;

public class MgrVoidReasonActivity extends PosBaseActivity<MgrVoidReasonActivity, VoidReasonPresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;

    @Override
    protected VoidReasonPresenter createPresenter() {
        return new VoidReasonPresenter(this);
    }

    /**
     * Null until onDataLoaded runs. onItemClick and refreshView both dereference it, so they
     * depend on a load having happened.
     */
    private List<Note> notes;
    private NoteAdapter adapter;

    public void onDataLoaded(Map<String, Object> map) {
        // The cast checks only that the value is a List. A null value makes refreshView throw on
        // size().
        notes = (List<Note>) map.get("serviceData");
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgSelectVoidReason);

        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Runs after the views are found, because the loaded data goes straight to refreshView.
        presenter.loadData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes notes directly, which is valid because the adapter was built from
        // this same list.
        showEditDialog(notes.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        // A null note opens an empty dialog, and its result is sent to add.
        NoteDialog dlg = new NoteDialog(this, null);
        dlg.setTitle(R.string.dlgTitleVoidReasonAdd);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<Note>() {
            @Override
            public void onItemConfirm(Note note) {
                presenter.add(note);
            }
        });
        dlg.show();
    }


    private void showEditDialog(Note note) {
        NoteDialog dlg = new NoteDialog(this, note);
        dlg.setTitle(R.string.dlgCheckVoidReason);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<Note>() {
            @Override
            public void onItemConfirm(Note note) {
                presenter.update(note);
            }
        });
        // The delete action opens a second confirmation rather than deleting at once.
        dlg.setActionListener(new DeleteConfirm(this, note));
        dlg.show();
    }

    /**
     * Keeps the activity and the note being edited. When run, it shows a confirmation with the
     * note's name in quotes, and on confirm it calls the presenter's delete.
     */
    static class DeleteConfirm implements DialogListeners.ActionListener {

        final MgrVoidReasonActivity activity;
        final Note note;

        DeleteConfirm(MgrVoidReasonActivity activity, Note note) {
            this.activity = activity;
            this.note = note;
        }

        @Override
        public void onAction() {
            ConfirmDialog dlg = new ConfirmDialog(activity);
            dlg.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + note.getName() + "\""));
            dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.presenter.delete(note);
                }
            });
            dlg.show();
        }
    }

    /**
     * Replaces the adapter on every non-empty refresh. When empty it only swaps which view is
     * visible.
     */
    private void refreshView() {
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new NoteAdapter(this, notes);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
