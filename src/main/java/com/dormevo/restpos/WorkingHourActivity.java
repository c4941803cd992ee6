/*
 * Hosts the working hour screen: onCreate installs a WorkingHourFragment and creates a
 * PrintDispatcher that callers reach through getHelper. The remaining public methods let the
 * presenter push users and work times into the fragment, so they depend on onCreate having run
 * first.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.fragment.WorkingHourFragment;
import com.dormevo.restpos.st.R;

import app.presenter.WorkingHourTasks;
import app.print.receipt.PrintDispatcher;

import java.util.List;

public class WorkingHourActivity
        extends AppBaseActivity<WorkingHourActivity, WorkingHourTasks> {

    private WorkingHourFragment workingHourFragment;
    /**
     * Created in onCreate, so getHelper returns null before then.
     */
    private PrintDispatcher helper;

    public PrintDispatcher getHelper() {
        return helper;
    }

    @Override
    protected WorkingHourTasks createPresenter() {
        return new WorkingHourTasks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.workingHourTitle);
        helper = new PrintDispatcher(this);

        // Begin a fragment transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace the layout holder with the required Fragment object
        workingHourFragment = new WorkingHourFragment();
        // The replace takes effect when the committed transaction runs, not at this call.
        transaction.replace(R.id.contentFragment,workingHourFragment);

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Clear fragment.
     */
    public void clearFragment() {
        workingHourFragment.clearWorkTimes();
    }

    /**
     * Set work times.
     * @param workTimes work times
     */
    public void setWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.setWorkTimes(workTimes);
    }

    /**
     * Set users.
     * @param users users
     */
    public void setUsers(List<User> users) {
        workingHourFragment.setUsers(users);
    }

    /**
     * Update work times.
     * @param workTimes work times
     */
    public void updateWorkTimes(List<WorkTime> workTimes) {
        // Unlike setWorkTimes, this goes through the fragment's refresh method with the new list.
        workingHourFragment.refreshWorkTimes(workTimes);
    }
}
