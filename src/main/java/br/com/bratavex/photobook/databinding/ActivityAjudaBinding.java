/*
 * View binding for the activity_ajuda layout: it holds typed references to the root LinearLayout,
 * fifteen text views and the toolbar with its title. inflate inflates the layout without attaching
 * it, adds it to the parent only when asked, and passes the root to bind. bind finds each required
 * view by id in a fixed order and throws NullPointerException naming the first id that is missing,
 * so any instance it returns has every field set.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import me.biubiubiu.justifytext.library.JustifyTextView;

/**
 * The only way to get an instance is the static inflate or bind methods, because the constructor
 * is private.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ActivityAjudaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final JustifyTextView text1;

  @NonNull
  public final JustifyTextView text10;

  @NonNull
  public final JustifyTextView text11;

  @NonNull
  public final JustifyTextView text12;

  @NonNull
  public final JustifyTextView text13;

  @NonNull
  public final JustifyTextView text14;

  // Unlike text1 to text14, this field is a plain TextView; if the layout declares another type
  // under this id, the assignment in bind fails with ClassCastException.
  @NonNull
  public final TextView text15;

  @NonNull
  public final JustifyTextView text2;

  @NonNull
  public final JustifyTextView text3;

  @NonNull
  public final JustifyTextView text4;

  @NonNull
  public final JustifyTextView text5;

  @NonNull
  public final JustifyTextView text6;

  @NonNull
  public final JustifyTextView text7;

  @NonNull
  public final JustifyTextView text8;

  @NonNull
  public final JustifyTextView text9;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  // Only stores the references; bind has already checked each one for null.
  private ActivityAjudaBinding(@NonNull LinearLayout rootView, @NonNull JustifyTextView text1,
      @NonNull JustifyTextView text10, @NonNull JustifyTextView text11,
      @NonNull JustifyTextView text12, @NonNull JustifyTextView text13,
      @NonNull JustifyTextView text14, @NonNull TextView text15, @NonNull JustifyTextView text2,
      @NonNull JustifyTextView text3, @NonNull JustifyTextView text4, @NonNull JustifyTextView text5,
      @NonNull JustifyTextView text6, @NonNull JustifyTextView text7, @NonNull JustifyTextView text8,
      @NonNull JustifyTextView text9, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text10 = text10;
    this.text11 = text11;
    this.text12 = text12;
    this.text13 = text13;
    this.text14 = text14;
    this.text15 = text15;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.text9 = text9;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAjudaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAjudaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards; passing attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_ajuda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAjudaBinding bind(@NonNull View rootView) {
    // Keeps the id being checked, so after a break it names the view that was not found.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below; the block ends in a
    // return only when every view was found.
    missingId: {
      id = R.id.text1;
      JustifyTextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text10;
      JustifyTextView text10 = rootView.findViewById(id);
      if (text10 == null) {
        break missingId;
      }

      id = R.id.text11;
      JustifyTextView text11 = rootView.findViewById(id);
      if (text11 == null) {
        break missingId;
      }

      id = R.id.text12;
      JustifyTextView text12 = rootView.findViewById(id);
      if (text12 == null) {
        break missingId;
      }

      id = R.id.text13;
      JustifyTextView text13 = rootView.findViewById(id);
      if (text13 == null) {
        break missingId;
      }

      id = R.id.text14;
      JustifyTextView text14 = rootView.findViewById(id);
      if (text14 == null) {
        break missingId;
      }

      // Looked up as a plain TextView to match the field type.
      id = R.id.text15;
      TextView text15 = rootView.findViewById(id);
      if (text15 == null) {
        break missingId;
      }

      id = R.id.text2;
      JustifyTextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      JustifyTextView text3 = rootView.findViewById(id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      JustifyTextView text4 = rootView.findViewById(id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      JustifyTextView text5 = rootView.findViewById(id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.text6;
      JustifyTextView text6 = rootView.findViewById(id);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.text7;
      JustifyTextView text7 = rootView.findViewById(id);
      if (text7 == null) {
        break missingId;
      }

      id = R.id.text8;
      JustifyTextView text8 = rootView.findViewById(id);
      if (text8 == null) {
        break missingId;
      }

      id = R.id.text9;
      JustifyTextView text9 = rootView.findViewById(id);
      if (text9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityAjudaBinding((LinearLayout) rootView, text1, text10, text11, text12, text13,
          text14, text15, text2, text3, text4, text5, text6, text7, text8, text9, toolbar,
          toolbarTitle);
    }
    // getResourceName gives the full "package:type/entry" name, which makes the error message
    // point at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
