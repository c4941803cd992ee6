/*
 * Edits modifier groups on a master-detail screen built on MasterDetailActivity, whose
 * fragmentManager and isTwoPane it uses. onCreate puts the group list on the left and, in two-pane
 * mode, an empty group editor on the right. Opening a group always builds a new editor, either
 * beside the list or over it on the back stack. After a save the editor is cleared or popped and
 * the list gets the new data, and activity results are passed on to the current editor.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import base.MasterDetailActivity;

import app.ui.ModifierGroupListFragment;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.fragment.ModifierGroupEditFragment;
import com.dormevo.restpos.st.R;

import app.presenter.ModifierPresenter;

import java.util.Map;

/**
 * 菜品分组编辑器.
 *
 */
public class MgrModifierActivity extends MasterDetailActivity<MgrModifierActivity, ModifierPresenter> {
    private ModifierGroupListFragment modifierGroupFragment;
    private ModifierGroupEditFragment modifierDetailFragment;

    @Override
    protected boolean hasDetailFragment() {
        // True only if an editor exists, is visible and reports its group as modified; a hidden or
        // unchanged editor yields false.
        return modifierDetailFragment != null
                && modifierDetailFragment.isVisible()
                && modifierDetailFragment.isGroupModified();
    }

    @Override
    protected void onBackFromDetail() {
        // Leaving the detail installs an empty editor; in two-pane mode the list stays visible, so
        // it is refreshed too.
        showModifierDetail(null);
        if (isTwoPane) {
            modifierGroupFragment.refreshList();
        }
    }

    @Override
    protected ModifierPresenter createPresenter() {
        return new ModifierPresenter(this);
    }

    public ModifierPresenter getModifierPresenter() {
        return presenter;
    }

    /**
     * The list marks the opened group only while it stays on screen beside the editor.
     */
    public boolean isSelectMode() {
        return isTwoPane;
    }

    public boolean isDualPaneMode() {
        return isTwoPane;
    }

    /**
     * The editor offers Add only in two-pane mode; in single pane it covers the list.
     */
    public boolean isAddEnabled() {
        return isTwoPane;
    }

    public void openGroup(ModifierGroup group) {
        showModifierDetail(group);
    }

    public void showGroupDetail(ModifierGroup group) {
        showModifierDetail(group);
    }

    /**
     * Forwards to the current editor; in single pane that editor exists only after
     * showModifierDetail has run.
     */
    public void removeModifier(Modifier modifier) {
        modifierDetailFragment.removeModifier(modifier);
    }

    public void clearModifierDetail() {
        modifierDetailFragment.clearModifiers();
    }

    public void refreshModifierGroups(Map<String, Object> map) {
        modifierGroupFragment.onDataReceived(map);
    }

    /**
     * 显示菜品明细.
     *
     * @param group 分组
     */
    public void showModifierDetail(ModifierGroup group) {
        modifierDetailFragment = new ModifierGroupEditFragment();
        Bundle bundle = new Bundle();
        // Arguments are always set, so a null group is stored as a null value under
        // "bundleModifierGroup".
        bundle.putParcelable("bundleModifierGroup", group);
        modifierDetailFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, modifierDetailFragment);
        } else {
            // In single pane the editor covers the list and is put on the back stack, so Back
            // returns to the list.
            ft.replace(R.id.leftFragment, modifierDetailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void onModifierSaved(Map<String, Object> map) {
        Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
        // Two-pane keeps the editor and empties it with loadGroup(null); single pane pops it off.
        // In both cases the list then receives the saved data map.
        if (isTwoPane) {
            modifierDetailFragment.loadGroup(null);
        } else {
            fragmentManager.popBackStack();
        }
        modifierGroupFragment.onDataReceived(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Results are passed on to the editor by hand; the null check covers single pane before
        // any group has been opened.
        if (modifierDetailFragment != null) {
            modifierDetailFragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.prefModifierTitle);
        modifierGroupFragment = new ModifierGroupListFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The group list always fills leftFragment, and the right-hand editor is added only in
        // two-pane mode.
        ft.replace(R.id.leftFragment, modifierGroupFragment);
        if (isTwoPane) {
            modifierDetailFragment = new ModifierGroupEditFragment();
            ft.replace(R.id.rightFragment, modifierDetailFragment);
        }
        ft.commit();
    }

}
