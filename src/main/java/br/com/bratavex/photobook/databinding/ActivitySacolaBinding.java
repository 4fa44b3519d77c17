/*
 * Binds the activity_sacola layout. bind finds six views by id under a LinearLayout root (a text
 * view, a material button, a grid, a progress bar, a toolbar and its title) and wraps them
 * together with that root, or throws a NullPointerException naming the first id it cannot find.
 * Both inflate methods inflate the layout and then delegate to bind.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

public final class ActivitySacolaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView atualizadaem;

  @NonNull
  public final MaterialButton compartilhar;

  @NonNull
  public final GridView grid;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActivitySacolaBinding(@NonNull LinearLayout rootView, @NonNull TextView atualizadaem,
      @NonNull MaterialButton compartilhar, @NonNull GridView grid,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.atualizadaem = atualizadaem;
    this.compartilhar = compartilhar;
    this.grid = grid;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySacolaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. parent
   * is still passed to inflate with attachToRoot false, so the root gets layout params that match
   * it without being attached twice.
   */
  @NonNull
  public static ActivitySacolaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sacola, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySacolaBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order atualizadaem, compartilhar, grid, progressBar, toolbar,
    // toolbar_title. If both grid and toolbar are absent, the message names grid.
    missingId: {
      id = R.id.atualizadaem;
      TextView atualizadaem = rootView.findViewById(id);
      if (atualizadaem == null) {
        break missingId;
      }

      id = R.id.compartilhar;
      MaterialButton compartilhar = rootView.findViewById(id);
      if (compartilhar == null) {
        break missingId;
      }

      id = R.id.grid;
      GridView grid = rootView.findViewById(id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException even when
      // all six views exist.
      return new ActivitySacolaBinding((LinearLayout) rootView, atualizadaem, compartilhar, grid,
          progressBar, toolbar, toolbarTitle);
    }
    // Reached only through a break, with id still holding the failed lookup, which getResourceName
    // turns into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
