/*
 * Wraps the content_sales layout so callers reach its product list, toolbar, toolbar title and
 * empty-list text through typed fields instead of repeated findViewById calls. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each required child once,
 * checks that it is present and stores the references in a new instance. bind can also wrap a tree
 * inflated elsewhere, and an instance holds nothing beyond these final view references.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

/**
 * @noinspection nullness, unused
 */
public final class ContentSalesBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the passed view to LinearLayout, so a layout root of
   * any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtNoItemsToDisplay;

  private ContentSalesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvProducts,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull TextView txtNoItemsToDisplay) {
    this.rootView = rootView;
    this.rvProducts = rvProducts;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.txtNoItemsToDisplay = txtNoItemsToDisplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSalesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from the container, while false keeps
    // it from attaching. With true the inflater would return the parent instead, and bind would
    // then search the wrong tree.
    View root = inflater.inflate(R.layout.content_sales, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSalesBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      // Each step stores its ID in id before the lookup, so a break leaves id naming exactly the
      // absent view. Checks run in field order, so if rvProducts and toolbar are both missing,
      // rvProducts is reported.
      id = R.id.rvProducts;
      RecyclerView rvProducts = rootView.findViewById(id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txtNoItemsToDisplay;
      TextView txtNoItemsToDisplay = rootView.findViewById(id);
      if (txtNoItemsToDisplay == null) {
        break missingId;
      }

      return new ContentSalesBinding((LinearLayout) rootView, rvProducts, toolbar, toolbarTitle,
          txtNoItemsToDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
