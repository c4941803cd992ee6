/*
 * Lets the user view and edit the company's three gratuity percentages as a three-row list.
 * Tapping a row opens a numeric edit dialog, parses the entry into the matching company field and
 * saves the company through the presenter. On back or the home button, the screen finishes with
 * RESULT_OK and a "bundleSettingUpdate" flag telling the caller whether any value was submitted.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import app.dialog.EditFieldDialog;
import app.presenter.GratuityTasks;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class GratuityActivity extends AppBaseActivity<GratuityActivity, GratuityTasks>
    implements AdapterView.OnItemClickListener {

  /**
   * Becomes true as soon as any dialog is confirmed, even if the entered value equals the old one,
   * and is never reset.
   */
  private boolean settingUpdated;
  private ListView listView;
  private List<Double> percentages;

  @Override
  protected GratuityTasks createPresenter() {
    return new GratuityTasks(this);
  }

  /**
   * Rebuilds the rows from the company's three getters in fixed order, so row positions 0, 1 and 2
   * map to percentages 1, 2 and 3; onItemClick relies on that mapping.
   */
  public void loadPercentages() {
    percentages = new ArrayList<>();
    percentages.add(company.getGratuityPercentage1());
    percentages.add(company.getGratuityPercentage2());
    percentages.add(company.getGratuityPercentage3());
    GratuityAdapter mAdapter = new GratuityAdapter(percentages);
    listView.setAdapter(mAdapter);
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    Bundle mBundle = new Bundle();
    mBundle.putBoolean("bundleSettingUpdate", settingUpdated);
    intent.putExtras(mBundle);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_list);
    setTitle(R.string.dlgTitleGratuity);
    listView = findViewById(R.id.listView);
    listView.setOnItemClickListener(this);
    // company must be assigned before loadPercentages reads from it.
    company = getCompany();
    loadPercentages();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
    EditFieldDialog mDialog = new EditFieldDialog(this, NumberFormatter.format(percentages.get(position), 2));
    mDialog.setTitle(R.string.dlgTitleGratuity);
    mDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
      @Override
      public void onChoice(Object object) {
        String value = object.toString();
        settingUpdated = true;
        // The position decides which field is written; this callback saves the company but does
        // not rebuild the rows itself, and loadPercentages is public so it can be called to
        // refresh them.
        if (position == 0) {
          company.setGratuityPercentage1(NumberParser.parse(value));
        } else if (position == 1) {
          company.setGratuityPercentage2(NumberParser.parse(value));
        } else if (position == 2) {
          company.setGratuityPercentage3(NumberParser.parse(value));
        }
        presenter.saveCompany(company);
      }
    });
    mDialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Routes the toolbar home button through onBackPressed so the result intent is set on that
      // path too.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Reuses the discount row layout: the amount view is blanked and the name view shows the
   * percentage with two decimals and a percent sign.
   */
  private final class GratuityAdapter extends BaseAdapter {

    private List<Double> items;

    public GratuityAdapter(List<Double> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final ViewHolder holder;
      // Inflates and caches the two views only when no row is recycled; recycled rows reuse the
      // holder stored in their tag.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.adapter_discount_item, parent, false);
        holder = new ViewHolder();
        holder.amountView = convertView.findViewById(R.id.amount);
        holder.nameView = convertView.findViewById(R.id.name);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      Double gratuityPercentage = items.get(position);
      holder.amountView.setText("");
      holder.nameView.setText(NumberFormatter.format(gratuityPercentage, 2) + "%");
      return convertView;
    }

    private class ViewHolder {
      private TextView amountView;
      private TextView nameView;
    }
  }
}
