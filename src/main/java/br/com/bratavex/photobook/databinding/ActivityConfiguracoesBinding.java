/*
 * View binding for the activity_configuracoes layout: a save button, two text fields, an example
 * image, two switches and the toolbar with its title, all under a root LinearLayout. inflate
 * inflates the layout unattached, adds it to the parent only on request, and calls bind. bind
 * checks the ids in field order and throws NullPointerException with the name of the first one
 * missing, so a returned binding always has every view.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

/**
 * Instances come only from inflate or bind; the constructor is private.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ActivityConfiguracoesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtTelefone;

  @NonNull
  public final ImageView ivExample;

  @NonNull
  public final SwitchCompat swShareDescription;

  @NonNull
  public final SwitchCompat swVincular;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  // Stores references that bind has already checked for null.
  private ActivityConfiguracoesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSave, @NonNull EditText edtName, @NonNull EditText edtTelefone,
      @NonNull ImageView ivExample, @NonNull SwitchCompat swShareDescription,
      @NonNull SwitchCompat swVincular, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.edtName = edtName;
    this.edtTelefone = edtTelefone;
    this.ivExample = ivExample;
    this.swShareDescription = swShareDescription;
    this.swVincular = swVincular;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfiguracoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true; a null parent with true
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_configuracoes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfiguracoesBinding bind(@NonNull View rootView) {
    // After a break, this id names the view that was not found.
    int id;
    // The first null lookup, in the order written, decides which id the exception names; later ids
    // are not checked.
    missingId: {
      id = R.id.btnSave;
      MaterialButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = rootView.findViewById(id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtTelefone;
      EditText edtTelefone = rootView.findViewById(id);
      if (edtTelefone == null) {
        break missingId;
      }

      id = R.id.ivExample;
      ImageView ivExample = rootView.findViewById(id);
      if (ivExample == null) {
        break missingId;
      }

      id = R.id.swShareDescription;
      SwitchCompat swShareDescription = rootView.findViewById(id);
      if (swShareDescription == null) {
        break missingId;
      }

      id = R.id.swVincular;
      SwitchCompat swVincular = rootView.findViewById(id);
      if (swVincular == null) {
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

      // The cast assumes the layout root is a LinearLayout.
      return new ActivityConfiguracoesBinding((LinearLayout) rootView, btnSave, edtName, edtTelefone,
          ivExample, swShareDescription, swVincular, toolbar, toolbarTitle);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
