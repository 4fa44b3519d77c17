/*
 * Wraps the dialog_vendas layout, exposing a dismiss button, message and title texts, and a view
 * marking a line under the discount footer. inflate builds the tree and defers to bind. bind finds
 * the four children in order and fails on the first one absent, reporting its resource name.
 * Callers therefore get either a fully populated binding or an exception, never a binding with
 * null fields.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

/**
 * @noinspection nullness, unused
 */
public final class DialogVendasBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a different root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as plain View, so the lookup accepts whatever widget the layout declares under this ID.
   */
  @NonNull
  public final View viewLineWithDiscountFooter;

  private DialogVendasBinding(@NonNull LinearLayout rootView, @NonNull Button btnDismiss,
      @NonNull TextView txtMessage, @NonNull TextView txtTitle,
      @NonNull View viewLineWithDiscountFooter) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.viewLineWithDiscountFooter = viewLineWithDiscountFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVendasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVendasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root, not parent. Attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.dialog_vendas, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVendasBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnDismiss;
      Button btnDismiss = rootView.findViewById(id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The Java field name is camelCase while the resource ID is snake_case. Search the layout
      // for the R.id name, not the field name.
      id = R.id.view_line_with_discount_footer;
      View viewLineWithDiscountFooter = rootView.findViewById(id);
      if (viewLineWithDiscountFooter == null) {
        break missingId;
      }

      return new DialogVendasBinding((LinearLayout) rootView, btnDismiss, txtMessage, txtTitle,
          viewLineWithDiscountFooter);
    }
    // Resolves the int held in id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
