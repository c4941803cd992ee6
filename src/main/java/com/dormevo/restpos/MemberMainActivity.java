/*
 * Builds the member menu screen: onCreate sets the layout, then wires the five menu rows and hides
 * each one by permission, and sets the title last. A row click goes first through the base class
 * onClick and then starts a target activity. The three statistic rows all open
 * MemberAnalyzeActivity and differ only in the integer extra bundleCustomerAnalyzeType they pass:
 * 1, 3 or 4.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.dormevo.restpos.st.R;

import app.presenter.MemberMainPresenter;

/**
 * This is MemberMain Activity.It control Layout showing all customer Menu Button:
 * Customer Type...
 *
 */
public class MemberMainActivity extends AppBaseActivity<MemberMainActivity, MemberMainPresenter> {

    @Override
    protected MemberMainPresenter createPresenter() {
        return new MemberMainPresenter(this);
    }

    /*
     * Hide or show the menu by user permission
     */
    private void setupMenuVisibility() {
        // menu
        TableRow trMemberType = (TableRow) findView(R.id.trMemberType);
        TableRow trGiftManagement = (TableRow) findView(R.id.trGiftManagement);
        TableRow trTransactionStatistic = (TableRow) findView(R.id.tr_transaction_statistic);
        TableRow trRewardStatistic = (TableRow) findView(R.id.tr_reward_statistic);
        TableRow trGiftRedemptionStatistic = (TableRow) findView(R.id.tr_gift_statistic);


        // bind listener
        trMemberType.setOnClickListener(this);
        // All five rows get the activity as click listener before their visibility is decided; a
        // row set to GONE is not shown and so gets no clicks.
        trGiftManagement.setOnClickListener(this);
        trTransactionStatistic.setOnClickListener(this);
        trRewardStatistic.setOnClickListener(this);
        trGiftRedemptionStatistic.setOnClickListener(this);

        // visibility
        int memberTypeVisibility = app.hasPermission(1027, 1) ? View.VISIBLE : View.GONE;
        int giftManagementVisibility = app.hasPermission(1027, 2) ? View.VISIBLE : View.GONE;
        // One permission check, with 16 as its second argument, drives all three statistic rows,
        // so they appear or disappear together; the other two rows each have their own check.
        int statisticVisibility = app.hasPermission(1027, 16) ? View.VISIBLE : View.GONE;

        trMemberType.setVisibility(memberTypeVisibility);
        trGiftManagement.setVisibility(giftManagementVisibility);
        trTransactionStatistic.setVisibility(statisticVisibility);
        trRewardStatistic.setVisibility(statisticVisibility);
        trGiftRedemptionStatistic.setVisibility(statisticVisibility);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click; an id that matches none of the cases
        // below starts nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trMemberType:
                Intent intentMemberType = new Intent(this, MgrMemberTypeActivity.class);
                startActivity(intentMemberType);
                break;
            case R.id.trGiftManagement:
                Intent intentGiftManagement = new Intent(this, MemberGiftManagementActivity.class);
                startActivity(intentGiftManagement);
                break;
            case R.id.tr_transaction_statistic: {
                Intent intent = new Intent(this, MemberAnalyzeActivity.class);
                // The value under bundleCustomerAnalyzeType is the only difference between the
                // three statistic cases: 1 here, 3 and 4 below.
                intent.putExtra("bundleCustomerAnalyzeType", 1);
                startActivity(intent);
                break;
            }
            case R.id.tr_reward_statistic: {
                Intent intent = new Intent(this, MemberAnalyzeActivity.class);
                intent.putExtra("bundleCustomerAnalyzeType", 3);
                startActivity(intent);
                break;
            }
            case R.id.tr_gift_statistic: {
                Intent intent = new Intent(this, MemberAnalyzeActivity.class);
                intent.putExtra("bundleCustomerAnalyzeType", 4);
                startActivity(intent);
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_category);
        // setupMenuVisibility looks rows up by id, so it must run after setContentView has
        // inflated the layout that holds them.
        setupMenuVisibility();
        setTitle(R.string.lbMember);
    }
}
