/*
 * Wraps the divider_venda layout, whose root FrameLayout is the only view exposed. No children are
 * looked up, so bind has no missing-ID path; it only checks for null and casts.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import java.util.Objects;

/**
 * @noinspection nullness, unused
 */
public final class DividerVendaBinding implements ViewBinding {
  /**
   * Returned as-is by getRoot. It is the whole layout as far as this binding is concerned.
   */
  @NonNull
  private final FrameLayout rootView;

  private DividerVendaBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerVendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DividerVendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.divider_venda, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerVendaBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException whose message is "rootView" when no view is passed,
    // before the cast runs.
    Objects.requireNonNull(rootView, "rootView");
    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout view = (FrameLayout) rootView;
    return new DividerVendaBinding(view);
  }
}
