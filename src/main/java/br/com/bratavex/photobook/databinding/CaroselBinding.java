/*
 * Binds the carosel layout, whose root is itself a PhotoView with no child lookups. bind casts the
 * given view and uses it both as the root and as img, so the two fields always refer to the same
 * object.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.github.chrisbanes.photoview.PhotoView;

public final class CaroselBinding implements ViewBinding {
  @NonNull
  private final PhotoView rootView;

  @NonNull
  public final PhotoView img;

  private CaroselBinding(@NonNull PhotoView rootView, @NonNull PhotoView img) {
    this.rootView = rootView;
    this.img = img;
  }

  @Override
  @NonNull
  public PhotoView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaroselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaroselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.carosel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaroselBinding bind(@NonNull View rootView) {
    // Without this check, a null would pass the casts silently, since casting null succeeds, and
    // the binding would hold null fields. There is no id to report, so the message is just the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    PhotoView img = (PhotoView) rootView;

    return new CaroselBinding((PhotoView) rootView, img);
  }
}
