/*
 * Lists settings categories as clickable text entries, and onClick sends each one to the matching
 * show method on the host activity. onCreateView binds the entries, and onActivityCreated hides
 * those that the user's role or permission checks exclude, then builds the labels order used by
 * selectFirstVisible. When nothing is selected yet, it auto-clicks the first visible entry from a
 * start position: either the page requested through settingGo, or the top of the list in
 * multi-pane layouts. In multi-pane mode selectedView tracks the highlighted entry; in single-pane
 * mode a click sets the activity title instead.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.format.EmailSender;
import app.helper.ActivityNavigator;
import app.helper.PermissionUtil;
import app.helper.ActivityUtils;

import com.dormevo.restpos.fragment.ServerSettingFragment;
import com.dormevo.restpos.st.R;

public class SettingCategoryFragment extends SettingBaseFragment {
    private TextView posDetailButton;
    private TextView companyButton;
    private TextView menuButton;
    private TextView dineInButton;
    private TextView takeoutButton;
    private TextView deliveryButton;
    private TextView barTabButton;
    private TextView kioskButton;
    private TextView reservationButton;
    private TextView terminalButton;
    private TextView serverButton;
    private TextView serverUpgradeButton;
    private TextView preferenceButton;
    private TextView supportButton;
    private TextView helpButton;
    private TextView advanceButton;
    private TextView fullVersionButton;
    private TextView deviceButton;
    private TextView mailServerButton;
    private TextView syncButton;
    /**
     * Entry highlighted in multi-pane mode; while it is null, onActivityCreated performs the
     * automatic first selection.
     */
    private TextView selectedView;

    /**
     * Selects the first visible option at or after the given position.
     *
     * @param position index into the option list to start from
     */
    private void selectFirstVisible(int position) {
        for (int i = position; i < labels.length; i++) {
            TextView label = labels[i];
            if (label.getVisibility() == View.VISIBLE) {
                selectedView = label;
                // selectedView is set before the click, so onClick clears and then marks the same
                // view. Visibility is read at call time, so every hiding step must come first; if
                // no entry from position onward is visible, nothing is selected.
                label.performClick();
                return;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fullVersionButton.setVisibility(View.GONE);
        terminalButton.setVisibility(View.GONE);
        serverUpgradeButton.setVisibility(View.GONE);
        mailServerButton.setVisibility(View.GONE);
        int defaultSetting = 0;

        // Role 0 keeps these entries; any other role loses posDetail, server, support and help.
        if (app.getCurrentUser().getRole() != 0) {
            posDetailButton.setVisibility(View.GONE);
            serverButton.setVisibility(View.GONE);
            serverUpgradeButton.setVisibility(View.GONE);
            supportButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            fullVersionButton.setVisibility(View.GONE);
        }

        // When access check 1017/1 fails, the store setup entries listed here are hidden.
        if (!app.hasAccess(1017, 1)) {
            companyButton.setVisibility(View.GONE);
            dineInButton.setVisibility(View.GONE);
            takeoutButton.setVisibility(View.GONE);
            deliveryButton.setVisibility(View.GONE);
            barTabButton.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
            advanceButton.setVisibility(View.GONE);
            mailServerButton.setVisibility(View.GONE);
        }

        if (PermissionUtil.isRestricted(1018)) {
            menuButton.setVisibility(View.GONE);

        }

        if (PermissionUtil.isRestricted(1019)) {
            deviceButton.setVisibility(View.GONE);
            terminalButton.setVisibility(View.GONE);
            mailServerButton.setVisibility(View.GONE);
        }
        if (PermissionUtil.isRestricted(1004)) {
            barTabButton.setVisibility(View.GONE);
        }

        if (PermissionUtil.isRestricted(1002)) {
            deliveryButton.setVisibility(View.GONE);
        }

        if (PermissionUtil.isRestricted(1007)) {
            reservationButton.setVisibility(View.GONE);
        }

        if (PermissionUtil.isRestricted(1030)) {
            kioskButton.setVisibility(View.GONE);
        }

        if (app.isRestricted(12200)) {
            takeoutButton.setVisibility(View.GONE);
        }


        // Along with fullVersion, terminal, serverUpgrade and mailServer, which were hidden
        // earlier and are never shown again here, these entries stay hidden whatever the checks
        // say.
        serverUpgradeButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        kioskButton.setVisibility(View.GONE);

        // This order sets the start indices below: position 8 is deviceButton and 13 is
        // serverButton. Kiosk, help and fullVersion are not listed, so selectFirstVisible never
        // picks them.
        labels = new TextView[]{
                posDetailButton,
                companyButton,
                menuButton,
                dineInButton,
                takeoutButton,
                deliveryButton,
                barTabButton,
                reservationButton,
                deviceButton,
                mailServerButton,
                terminalButton,
                advanceButton,
                preferenceButton,
                serverButton,
                serverUpgradeButton,
                supportButton,
                syncButton};

        if (selectedView == null) {
            // Role 0 gets company shown even when access check 1017/1 hid it above.
            if (app.getCurrentUser().getRole() == 0) {
                companyButton.setVisibility(View.VISIBLE);
            }
            // start position in labels for the requested settings page
            if (settingGo != null) {
                if (settingGo.equalsIgnoreCase(ServerSettingFragment.class.getName())) {
                    // Example: a user whose role is not 0 and who requests the server page starts
                    // at 13, but server, serverUpgrade, support and sync are all hidden, so
                    // nothing gets selected.
                    defaultSetting = 13;
                } else if (settingGo.equalsIgnoreCase(PrinterSettingsFragment.class.getName())) {
                    defaultSetting = 8;
                }
            }
            // Auto-selects when a page was requested, or in multi-pane mode with no request; in
            // single-pane mode with no request only the list is shown.
            if ((activity.isMultiPane() && defaultSetting == 0) || defaultSetting > 0) {
                selectFirstVisible(defaultSetting);
            }
        }
    }

    /**
     * Matches the clicked view by identity against each entry to call its show method, then
     * updates the highlight or the title.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == posDetailButton) {
            activity.showPosDetail();
        } else if (v == companyButton) {
            activity.showCompany();
        } else if (v == menuButton) {
            activity.showMenu();
        } else if (v == dineInButton) {
            activity.showDineIn();
        } else if (v == takeoutButton) {
            activity.showTakeout();
        } else if (deliveryButton == v) {
            activity.showDelivery();
        } else if (barTabButton == v) {
            activity.showBarTab();
        } else if (kioskButton == v) {
            activity.showKiosk();
        } else if (reservationButton == v) {
            activity.showReservation();
        } else if (deviceButton == v) {
            activity.showDevice();
        } else if (terminalButton == v) {
            activity.showTerminal();
        } else if (advanceButton == v) {
            activity.showAdvance();
        } else if (mailServerButton == v) {
            activity.showMailServer();
        } else if (preferenceButton == v) {
            activity.showPreference();
        } else if (serverButton == v) {
            activity.showServer();
        } else if (serverUpgradeButton == v) {
            activity.showServerUpgrade();
        } else if (syncButton == v) {
            activity.showSync();
        }

        // Support, full version and help have their own listeners, so they never reach this code.
        // selectedView stays null if selectFirstVisible found no visible entry to select.
        if (activity.isMultiPane()) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // The old highlight is cleared first, so only one entry shows as selected at a time.
            v.setSelected(true);
            selectedView = (TextView) v;
        } else {
            // The cast holds because every view that uses this listener is one of the TextView
            // entries.
            activity.setTitle(((TextView) v).getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_category, container, false);
        posDetailButton = view.findViewById(R.id.btnPOSDetail);
        posDetailButton.setOnClickListener(this);

        companyButton = view.findViewById(R.id.btnCompany);
        companyButton.setOnClickListener(this);

        menuButton = view.findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);

        dineInButton = view.findViewById(R.id.btnDineIn);
        dineInButton.setOnClickListener(this);

        takeoutButton = view.findViewById(R.id.btnTakeout);
        takeoutButton.setOnClickListener(this);

        deliveryButton = view.findViewById(R.id.btnDelivery);
        deliveryButton.setOnClickListener(this);

        barTabButton = view.findViewById(R.id.btnBarTab);
        barTabButton.setOnClickListener(this);


        kioskButton = view.findViewById(R.id.btnKiosk);
        kioskButton.setOnClickListener(this);

        reservationButton = view.findViewById(R.id.btnReservation);
        reservationButton.setOnClickListener(this);

        deviceButton = view.findViewById(R.id.btnDevice);
        deviceButton.setOnClickListener(this);

        terminalButton = view.findViewById(R.id.btnTerminal);
        terminalButton.setOnClickListener(this);

        advanceButton = view.findViewById(R.id.btnAdvance);
        advanceButton.setOnClickListener(this);

        mailServerButton = view.findViewById(R.id.btnMailServer);
        mailServerButton.setOnClickListener(this);

        preferenceButton = view.findViewById(R.id.btnPreference);
        preferenceButton.setOnClickListener(this);

        serverButton = view.findViewById(R.id.btnServer);
        serverButton.setOnClickListener(this);

        serverUpgradeButton = view.findViewById(R.id.btnServerUpgrade);
        serverUpgradeButton.setOnClickListener(this);

        syncButton = view.findViewById(R.id.btnSync);
        syncButton.setOnClickListener(this);

        supportButton = view.findViewById(R.id.btnSupport);
        // Support, full version and help bypass onClick, so clicking them neither highlights them
        // nor changes the title.
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailSender.sendSupport(activity);
            }
        });

        fullVersionButton = view.findViewById(R.id.btnFullVersion);
        fullVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFullVersion(activity);
            }
        });

        helpButton = view.findViewById(R.id.btnHelp);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.openHelp(activity, true);
            }
        });

        return view;
    }
}
