/*
 * Shows the bitmap held by the host PrinterActivity in a zoomable image view. onAttach keeps the
 * activity and onCreateView finds the image view. onActivityCreated, which runs after the view
 * exists, reads the activity's bitmap and displays it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ZoomImageView;

public class PrinterPreviewFragment extends BaseFragment {

  private ZoomImageView imageView;
  private PrinterActivity printerActivity;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bitmap bitmap = printerActivity.getBitmap();

    imageView.setImageBitmap(bitmap);
  }

  @Override
  public void onAttach(Context context) {
    // The host must be a PrinterActivity, or this cast throws before super.onAttach runs.
    printerActivity = (PrinterActivity) context;
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_printer_preview, container, false);
    imageView = (ZoomImageView) rootView.findViewById(R.id.printerImage);
    return rootView;
  }

}
