package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.dormevo.restpos.st.R;

/**
 * The member menu of the order screens: member types, gift management, and the transaction,
 * reward point and gift records. Each row shows only with its permission.
 */
public class MgrMemberCategoryActivity extends PosBaseActivity<MgrMemberCategoryActivity, Object> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_category);
        setupMenuVisibility();
        setTitle(R.string.lbMember);
    }

    private void setupMenuVisibility() {
        TableRow trMemberType = findView(R.id.trMemberType);
        TableRow trGiftManagement = findView(R.id.trGiftManagement);
        TableRow trTransactionStatistic = findView(R.id.tr_transaction_statistic);
        TableRow trRewardStatistic = findView(R.id.tr_reward_statistic);
        TableRow trGiftRedemptionStatistic = findView(R.id.tr_gift_statistic);

        trMemberType.setOnClickListener(this);
        trGiftManagement.setOnClickListener(this);
        trTransactionStatistic.setOnClickListener(this);
        trRewardStatistic.setOnClickListener(this);
        trGiftRedemptionStatistic.setOnClickListener(this);

        int statisticVisibility = app.hasPermission(1027, 16) ? View.VISIBLE : View.GONE;
        trMemberType.setVisibility(app.hasPermission(1027, 1) ? View.VISIBLE : View.GONE);
        trGiftManagement.setVisibility(app.hasPermission(1027, 2) ? View.VISIBLE : View.GONE);
        trTransactionStatistic.setVisibility(statisticVisibility);
        trRewardStatistic.setVisibility(statisticVisibility);
        trGiftRedemptionStatistic.setVisibility(statisticVisibility);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.trMemberType) {
            startActivity(new Intent(this, MgrMemberTypeActivity.class));
        } else if (id == R.id.trGiftManagement) {
            startActivity(new Intent(this, MgrMemberGiftManagementActivity.class));
        } else if (id == R.id.tr_transaction_statistic) {
            startActivity(new Intent(this, MgrMemberTransactionActivity.class));
        } else if (id == R.id.tr_reward_statistic) {
            startActivity(new Intent(this, MgrMemberRewardRecordActivity.class));
        } else if (id == R.id.tr_gift_statistic) {
            startActivity(new Intent(this, MgrMemberGiftRecordActivity.class));
        }
    }
}
