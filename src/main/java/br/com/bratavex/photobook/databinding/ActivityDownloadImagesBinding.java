/*
 * Binds the activity_download_images layout. inflate creates the tree, then bind looks up five
 * children by ID and reuses the root itself as downloadImagesMainLayout. A missing child ends bind
 * with a NullPointerException that names it. A successful bind returns a binding whose final
 * fields hold every view.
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
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityDownloadImagesBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot. It is the same object as downloadImagesMainLayout, since
   * bind passes rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView downloadImageView;

  @NonNull
  public final LinearLayout downloadImagesMainLayout;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final MaterialButton retryButton;

  /**
   * Called only from bind, once all lookups are non-null, so no field is ever null.
   */
  private ActivityDownloadImagesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull TextView descriptionTextView,
      @NonNull ImageView downloadImageView, @NonNull LinearLayout downloadImagesMainLayout,
      @NonNull TextView errorTextView, @NonNull MaterialButton retryButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.descriptionTextView = descriptionTextView;
    this.downloadImageView = downloadImageView;
    this.downloadImagesMainLayout = downloadImagesMainLayout;
    this.errorTextView = errorTextView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's root rather than the parent. The
    // manual addView then attaches it when asked, and a null parent with attachToParent true would
    // fail there.
    View root = inflater.inflate(R.layout.activity_download_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadImagesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in constructor order and stop at the first null, with id already set to that
    // view. If download_image_view is missing, for instance, error_text_view and retry_button are
    // never searched.
    missingId: {
      id = R.id.continue_button;
      MaterialButton continueButton = rootView.findViewById(R.id.continue_button);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = rootView.findViewById(R.id.description_text_view);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.download_image_view;
      ImageView downloadImageView = rootView.findViewById(R.id.download_image_view);
      if (downloadImageView == null) {
        break missingId;
      }

      // No lookup and no id change here: the main layout is the root view itself, so it can never
      // be missing. A root that is not a LinearLayout fails this cast with ClassCastException
      // before error_text_view is searched.
      LinearLayout downloadImagesMainLayout = (LinearLayout) rootView;

      id = R.id.error_text_view;
      TextView errorTextView = rootView.findViewById(R.id.error_text_view);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = rootView.findViewById(R.id.retry_button);
      if (retryButton == null) {
        break missingId;
      }

      // All five children were found; rootView is cast again for the private root field.
      return new ActivityDownloadImagesBinding((LinearLayout) rootView, continueButton,
          descriptionTextView, downloadImageView, downloadImagesMainLayout, errorTextView,
          retryButton);
    }
    // id still holds the failed lookup, so getResourceName turns it into a readable name such as
    // one ending in id/retry_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
