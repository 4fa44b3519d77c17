/*
 * Gives typed access to the views of the activity_display_picture layout. inflate builds the view
 * tree and hands its root to bind. bind finds each required child by ID and passes the views to
 * the private constructor. The result exposes the children as final fields and the root through
 * getRoot.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;
import com.synnapps.carouselview.CarouselView;

public final class ActivityDisplayPictureBinding implements ViewBinding {
  /**
   * Kept private, so callers reach the root only through getRoot, which returns it as a
   * LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final CarouselView carouselShare;

  @NonNull
  public final ImageView mais;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so all fields point
   * into the same inflated tree.
   */
  private ActivityDisplayPictureBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnShare, @NonNull CarouselView carouselShare,
      @NonNull ImageView mais, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.carouselShare = carouselShare;
    this.mais = mais;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisplayPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisplayPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching is done by hand
    // below, so the root of the inflated layout is always what gets bound. If attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_display_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisplayPictureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first, so a break leaves id naming the first view that findViewById did
    // not find, and the views after it are not searched. For example, if btnShare is found but
    // carouselShare is not, the exception names carouselShare.
    missingId: {
      id = R.id.btnShare;
      MaterialButton btnShare = rootView.findViewById(R.id.btnShare);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.carouselShare;
      CarouselView carouselShare = rootView.findViewById(R.id.carouselShare);
      if (carouselShare == null) {
        break missingId;
      }

      id = R.id.mais;
      ImageView mais = rootView.findViewById(R.id.mais);
      if (mais == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if the view
      // passed to bind is not a LinearLayout.
      return new ActivityDisplayPictureBinding((LinearLayout) rootView, btnShare, carouselShare,
          mais, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
