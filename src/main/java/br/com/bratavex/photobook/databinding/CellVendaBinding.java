/*
 * Binds the cell_venda layout: a RelativeLayout holding two material buttons and two text views.
 * The inflate methods inflate it and delegate to bind, which finds the four children by id and
 * returns a binding, or throws a NullPointerException with the resource name of the first one
 * missing.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

public final class CellVendaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton mbAddItem;

  @NonNull
  public final MaterialButton mbRemoveItem;

  @NonNull
  public final TextView txtCount;

  @NonNull
  public final TextView txtName;

  private CellVendaBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton mbAddItem,
      @NonNull MaterialButton mbRemoveItem, @NonNull TextView txtCount, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.mbAddItem = mbAddItem;
    this.mbRemoveItem = mbRemoveItem;
    this.txtCount = txtCount;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Taking the parent gives the root layout params that match it, even when attachToParent is
   * false. With attachToParent true, the parent must be non-null for addView.
   */
  @NonNull
  public static CellVendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_venda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellVendaBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order mbAddItem, mbRemoveItem, txtCount, txtName. Only the first
    // missing one is named in the exception.
    missingId: {
      id = R.id.mbAddItem;
      MaterialButton mbAddItem = rootView.findViewById(id);
      if (mbAddItem == null) {
        break missingId;
      }

      id = R.id.mbRemoveItem;
      MaterialButton mbRemoveItem = rootView.findViewById(id);
      if (mbRemoveItem == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = rootView.findViewById(id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; otherwise ClassCastException is
      // thrown after all four lookups pass.
      return new CellVendaBinding((RelativeLayout) rootView, mbAddItem, mbRemoveItem, txtCount,
          txtName);
    }
    // id is the last value assigned before the break. For example, it is R.id.txtCount when
    // mbAddItem and mbRemoveItem were found but txtCount was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
