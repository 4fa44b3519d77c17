/*
 * Binds the activity_sales layout, whose CoordinatorLayout root holds two nested layouts rather
 * than plain views. bind finds the view with id content and the view with id footer, then passes
 * each to the bind method of its own binding class, so callers reach their children through
 * content and footer. A missing content or footer view throws a NullPointerException naming that
 * id.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ActivitySalesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContentSalesBinding content;

  @NonNull
  public final FooterBottomsheetSalesBinding footer;

  private ActivitySalesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentSalesBinding content, @NonNull FooterBottomsheetSalesBinding footer) {
    this.rootView = rootView;
    this.content = content;
    this.footer = footer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // Content is bound before footer is looked up, so an exception from ContentSalesBinding.bind
      // propagates out of this method unchanged and footer is never checked.
      ContentSalesBinding binding_content = ContentSalesBinding.bind(content);

      id = R.id.footer;
      View footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }
      FooterBottomsheetSalesBinding binding_footer = FooterBottomsheetSalesBinding.bind(footer);

      // The root must be a CoordinatorLayout for this cast to succeed; it runs only after both
      // nested bindings are built.
      return new ActivitySalesBinding((CoordinatorLayout) rootView, binding_content,
          binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
