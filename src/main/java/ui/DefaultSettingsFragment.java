package ui;

import app.ui.SettingsFragment;

/**
 * The menu page of SettingActivity as the activity first shows it: the setup screens of
 * SettingsFragment, with the invoice and order number dialogs its presenter results go to.
 */
public class DefaultSettingsFragment extends SettingsFragment {
}
