/*
 * Wraps fragment_splash, exposing a logo image and logo text inside a ConstraintLayout root.
 * inflate builds the tree and passes it to bind. bind finds the two children in order and either
 * returns the binding or throws naming the first absent ID.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

/**
 * @noinspection nullness, unused
 */
public final class FragmentSplashBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout with a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * FragmentLoginBinding has fields and IDs with the same names. Each binding searches only its
   * own tree, so the two never share view instances.
   */
  @NonNull
  public final AppCompatImageView logoTextImageView;

  @NonNull
  public final TextView logoTextView;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView logoTextImageView, @NonNull TextView logoTextView) {
    this.rootView = rootView;
    this.logoTextImageView = logoTextImageView;
    this.logoTextView = logoTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the splash root, which bind needs, instead of parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // If logoTextImageView is missing, the break happens before logoTextView is checked, so only
    // the first absent ID is ever reported.
    missingId: {
      id = R.id.logoTextImageView;
      AppCompatImageView logoTextImageView = rootView.findViewById(id);
      if (logoTextImageView == null) {
        break missingId;
      }

      id = R.id.logoTextView;
      TextView logoTextView = rootView.findViewById(id);
      if (logoTextView == null) {
        break missingId;
      }

      // Reached only when both lookups found a view.
      return new FragmentSplashBinding((ConstraintLayout) rootView, logoTextImageView, logoTextView);
    }
    // The message uses the resource name, such as package:id/logoTextView, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
