/*
 * Wraps footer_venda, whose entire layout is a single TextView acting as root. bind only checks it
 * for null and casts it, and there are no child lookups that could fail.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import java.util.Objects;

/**
 * @noinspection nullness, unused
 */
public final class FooterVendaBinding implements ViewBinding {
  /**
   * The root is the only view, so callers set the footer text through getRoot.
   */
  @NonNull
  private final TextView rootView;

  private FooterVendaBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    // Returns the TextView typed as such, so no cast is needed to change its text.
    return rootView;
  }

  @NonNull
  public static FooterVendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterVendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_venda, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterVendaBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with message "rootView" before the cast if no view is given.
    Objects.requireNonNull(rootView, "rootView");
    // A root of any type other than TextView throws ClassCastException here.
    TextView view = (TextView) rootView;
    return new FooterVendaBinding(view);
  }
}
