package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ImageDialogCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFundoCarousel;

  private ImageDialogCustomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFundoCarousel) {
    this.rootView = rootView;
    this.imgFundoCarousel = imgFundoCarousel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageDialogCustomBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.imgFundoCarousel;
      // findViewById searches the root and all its descendants, so the id may sit anywhere in the
      // inflated tree.
      ImageView imgFundoCarousel = rootView.findViewById(id);
      if (imgFundoCarousel == null) {
        break missingId;
      }

      return new ImageDialogCustomBinding((LinearLayout) rootView, imgFundoCarousel);
    }
    // This point is reached only when imgFundoCarousel is missing, so the message always names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
