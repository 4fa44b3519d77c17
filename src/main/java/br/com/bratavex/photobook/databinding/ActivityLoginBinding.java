/*
 * Binds the activity_login layout, whose root is a FrameLayout. inflate creates the tree and
 * passes its root to bind. bind looks up three children by ID and builds the binding, or throws a
 * NullPointerException naming the first child it cannot find.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundImageView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView versionTextView;

  /**
   * Only bind calls this, after all three lookups have succeeded.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView backgroundImageView, @NonNull FrameLayout containerLayout,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.containerLayout = containerLayout;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root, and that root is what
    // bind needs. Attaching is done manually afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step records the ID before searching, so a break leaves id on the view that was not
    // found. For example, a tree with backgroundImageView but no containerLayout stops here before
    // version_text_view is searched.
    missingId: {
      id = R.id.backgroundImageView;
      AppCompatImageView backgroundImageView = rootView.findViewById(R.id.backgroundImageView);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      FrameLayout containerLayout = rootView.findViewById(R.id.containerLayout);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = rootView.findViewById(R.id.version_text_view);
      if (versionTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, backgroundImageView, containerLayout,
          versionTextView);
    }
    // Converts the failed ID into its resource name for the message, for instance one ending in
    // id/version_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
