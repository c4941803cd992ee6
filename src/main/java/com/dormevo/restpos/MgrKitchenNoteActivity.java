package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.controller.KitchenNoteService;
import app.manager.KitchenNoteManager;
import app.presenter.KitchenNotePresenter;
import app.ui.KitchenNoteEditFragment;
import app.ui.KitchenNoteListFragment;
import base.MasterDetailActivity;

/**
 * Kitchen note groups: the list of groups on the left, the editor of one group (its name and
 * notes) on the right, or over the list in single pane.
 */
public class MgrKitchenNoteActivity extends MasterDetailActivity<MgrKitchenNoteActivity, KitchenNotePresenter> {

    private KitchenNoteListFragment listFragment;
    private KitchenNoteEditFragment detailFragment;
    private KitchenNoteService noteService;

    @Override
    protected KitchenNotePresenter createPresenter() {
        return new KitchenNotePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbKitchenNote);
        // The editor stores through the service and the list is refreshed from what each write
        // returns.
        noteService = new KitchenNoteService(this) {
            @Override
            public Map<String, Object> insert(KitchenNote kitchenNote) {
                return onServiceResult(super.insert(kitchenNote));
            }

            @Override
            public Map<String, Object> update(KitchenNote kitchenNote) {
                return onServiceResult(super.update(kitchenNote));
            }

            @Override
            public Map<String, Object> delete(KitchenNote kitchenNote) {
                return onServiceResult(super.delete(kitchenNote));
            }
        };

        listFragment = new KitchenNoteListFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.leftFragment, listFragment);
        if (isTwoPane) {
            detailFragment = new KitchenNoteEditFragment();
            ft.replace(R.id.rightFragment, detailFragment);
        }
        ft.commit();
    }

    public KitchenNoteManager getService() {
        return presenter;
    }

    public KitchenNoteService getNoteService() {
        return noteService;
    }

    public boolean isTwoPane() {
        return isTwoPane;
    }

    public boolean isDualPaneMode() {
        return isTwoPane;
    }

    /**
     * The editor offers Add only in two-pane mode; in single pane it covers the list.
     */
    public boolean canAdd() {
        return isTwoPane;
    }

    /**
     * Opens the editor with the group; null opens an empty one.
     */
    public void showDetail(KitchenNote note) {
        detailFragment = new KitchenNoteEditFragment();
        if (note != null) {
            Bundle args = new Bundle();
            args.putParcelable("kitchenNote", note.clone());
            detailFragment.setArguments(args);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showNoteDetail(KitchenNote note) {
        showDetail(note);
    }

    /**
     * The groups as loaded by the presenter.
     */
    public void showNotes(List<KitchenNote> notes) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", notes);
        listFragment.loadData(map);
    }

    /**
     * After a save or delete: the list shows the groups in the result and the editor is cleared
     * (two-pane) or closed (single pane).
     */
    public Map<String, Object> onServiceResult(Map<String, Object> result) {
        if ("1".equals(result.get("serviceStatus"))) {
            Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            if (isTwoPane) {
                showDetail(null);
            } else {
                fragmentManager.popBackStack();
            }
            listFragment.loadData(result);
        }
        return result;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return detailFragment != null && detailFragment.isVisible() && detailFragment.hasChanges();
    }

    @Override
    protected void onAddClicked() {
        showDetail(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
