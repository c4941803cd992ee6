package com.dormevo.pos.product.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.a_2;
import androidx.fragment.app.Fragment;

import y1.c_2;

/**
 * AppSettingsDialog is a platform dialog which directs the user to a screen where they can enable a
 * permission. It is intended be used when a permission has been permanently denied by the user with
 * "Never ask again" and the desired action cannot be accomplished without that permission.
 */
public class AppSettingsDialog implements Parcelable, DialogInterface.OnClickListener {

  /**
   * Rebuilds only what writeToParcel writes; host, context and the listener come back null and
   * must be set again with the setters below.
   */
  public static final Parcelable.Creator<AppSettingsDialog> CREATOR =
      new Parcelable.Creator<AppSettingsDialog>() {
        @Override
        public AppSettingsDialog createFromParcel(Parcel in) {
          return new AppSettingsDialog(in);
        }

        @Override
        public AppSettingsDialog[] newArray(int size) {
          return new AppSettingsDialog[size];
        }
      };
  private final String title;
  private final String rationale;
  private final String positiveButton;
  private final String negativeButton;
  private final int requestCode;
  private Object host;
  private Context context;
  private DialogInterface.OnClickListener positiveListener;

  private AppSettingsDialog(
      Object host,
      Context context,
      String title,
      String rationale,
      String positiveButton,
      String negativeButton,
      DialogInterface.OnClickListener onClickListener,
      int requestCode) {
    setHost(host);
    this.context = context;
    this.title = title;
    this.rationale = rationale;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.positiveListener = onClickListener;
    this.requestCode = requestCode;
  }

  /**
   * Read order must match writeToParcel: four strings, then requestCode.
   */
  private AppSettingsDialog(Parcel in) {
    title = in.readString();
    rationale = in.readString();
    positiveButton = in.readString();
    negativeButton = in.readString();
    requestCode = in.readInt();
  }

  /**
   * A host of any other type, null included, starts nothing.
   */
  private void startSettingsIntent(Intent intent) {
    // host being activity or fragment?
    if (host instanceof Activity) {
      ((Activity) host).startActivityForResult(intent, requestCode);
    } else if (host instanceof Fragment) {
      ((Fragment) host).startActivityForResult(intent, requestCode);
    } else if (host instanceof android.app.Fragment) {
      ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
    }
  }

  void setHost(Object host) {
    this.host = host;
  }

  void setContext(Context context) {
    this.context = context;
  }

  void setPositiveListener(DialogInterface.OnClickListener onClickListener) {
    this.positiveListener = onClickListener;
  }

  /**
   * Shows the dialog directly when a listener is set; otherwise shows it through
   * {@link AppSettingsDialogHolderActivity}.
   */
  public void show() {
    // With no listener, a holder activity is started for result with requestCode to show the
    // dialog; with one, it is shown directly on context.
    if (positiveListener == null) {
      startSettingsIntent(AppSettingsDialogHolderActivity.createShowDialogIntent(context, this));
    } else {
      showDialog();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The positiveButton label is paired with this object as listener, so it opens app settings; the
   * negativeButton label gets positiveListener.
   */
  void showDialog() {
    new a_2.a_3(context)
        .d(false)
        .r(rationale)
        .h(title)
        .n(positiveButton, this)
        .k(negativeButton, positiveListener)
        .a()
        .show();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Opens this app's own details page in system settings, started with requestCode so the host's
    // onActivityResult sees the return.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
    intent.setData(uri);

    startSettingsIntent(intent);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(rationale);
    dest.writeString(positiveButton);
    dest.writeString(negativeButton);
    dest.writeInt(requestCode);
  }

  /**
   * Builder for an {@link AppSettingsDialog}.
   */
  public static class Builder {

    private Object host;
    private Context context;
    private String title;
    private String rationale;
    private String positiveButton;
    private String negativeButton;
    /**
     * -1 marks the code as unset; build replaces any value of 0 or less.
     */
    private int requestCode = -1;
    private DialogInterface.OnClickListener listener;

    /**
     * Create a new builder for an {@link AppSettingsDialog}.
     *
     * @param activity the {@link android.app.Activity} in use.
     */
    public Builder(Activity activity) {
      host = activity;
      context = activity;
    }

    /**
     * Create a new builder for an {@link AppSettingsDialog}.
     *
     * @param fragment the {@link Fragment} in use.
     */
    public Builder(Fragment fragment) {
      host = fragment;
      context = fragment.getContext();
    }

    /**
     * Create the {@link AppSettingsDialog} instance.
     */
    public AppSettingsDialog build() {

      // A null or empty string falls back to a default: title and rationale from resources,
      // buttons from the platform OK and Cancel strings.
      title = TextUtils.isEmpty(title) ? context.getString(c_2.K) : title;
      rationale = TextUtils.isEmpty(rationale) ? context
          .getString(c_2.P) : rationale;
      positiveButton = TextUtils.isEmpty(positiveButton) ? context
          .getString(android.R.string.ok) : positiveButton;
      negativeButton = TextUtils.isEmpty(negativeButton) ? context
          .getString(android.R.string.cancel)
          : negativeButton;
      // Non-positive codes, the -1 default included, become 16061, the code MainActivity checks in
      // onActivityResult.
      requestCode = requestCode <= 0 ? 16061 : requestCode;

      // This builder has no setter for listener, so it is null here and show() always goes through
      // the holder activity.
      return new AppSettingsDialog(host, context, title, rationale, positiveButton, negativeButton,
          listener, requestCode);
    }
  }
}
