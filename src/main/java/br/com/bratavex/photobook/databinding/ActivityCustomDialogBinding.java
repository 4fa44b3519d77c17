/*
 * View binding for the activity_custom_dialog layout: the root LinearLayout, which doubles as
 * editName, plus a close button and an image. inflate inflates the layout unattached, adds it to
 * the parent only on request, and then binds it. bind looks up the two child views by id and
 * throws NullPointerException naming the first one missing.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ActivityCustomDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // Refers to the same view as the root that getRoot returns, not to a child.
  @NonNull
  public final LinearLayout editName;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView image;

  private ActivityCustomDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout editName, @NonNull ImageButton ibClose, @NonNull ImageView image) {
    this.rootView = rootView;
    this.editName = editName;
    this.ibClose = ibClose;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by cast with no lookup, so it can never trigger the missing-id path; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout editName = (LinearLayout) rootView;

      // The close button is checked first, so when both views are missing the message names
      // ib_close.
      id = R.id.ib_close;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The same root object fills both the rootView and editName parameters.
      return new ActivityCustomDialogBinding((LinearLayout) rootView, editName, ibClose, image);
    }
    // Reached only through a break, when id holds the unresolved view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
