/*
 * Wraps the footer_bottomsheet_sales layout, exposing an image, a spacer, two line views and text
 * views for the discount, favorite, net total and total values and for the with-discount and
 * without-discount footer rows. The inflate overloads create the tree and defer to bind. bind
 * resolves the sixteen children one by one in field order and builds the binding only if every
 * lookup finds a view. The first absent ID stops the lookups and is reported by resource name in a
 * NullPointerException. A layout edit that drops or renames any of these IDs therefore fails at
 * bind time, not later when a field is read.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

/**
 * @noinspection nullness, unused
 */
public final class FooterBottomsheetSalesBinding implements ViewBinding {
  /**
   * bind casts the layout root to RelativeLayout, so changing the root type in the layout without
   * matching this field makes binding throw ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTotal;

  /**
   * findViewById is generic, so assigning its result to a Space inserts a cast. A view of another
   * type under space_line throws ClassCastException instead of being reported as missing.
   */
  @NonNull
  public final Space spaceLine;

  @NonNull
  public final TextView txtDiscount;

  @NonNull
  public final TextView txtFavoriteValue;

  @NonNull
  public final TextView txtNetTotalValue;

  @NonNull
  public final TextView txtTotalValue;

  @NonNull
  public final TextView txtWithDiscountFooter;

  @NonNull
  public final TextView txtWithDiscountFooterValue;

  @NonNull
  public final TextView txtWithDiscountFooterValueDisc;

  @NonNull
  public final TextView txtWithDiscountFooterValueTotal;

  @NonNull
  public final TextView txtWithoutDiscountFooter;

  @NonNull
  public final TextView txtWithoutDiscountFooterValue;

  @NonNull
  public final TextView txtWithoutDiscountFooterValueDisc;

  @NonNull
  public final TextView txtWithoutDiscountFooterValueTotal;

  /**
   * The same ID is also looked up by DialogVendasBinding. ID resources are shared across layouts,
   * but each bind searches only its own tree.
   */
  @NonNull
  public final View viewLineWithDiscountFooter;

  @NonNull
  public final View viewLineWithoutDiscountFooter;

  /**
   * Private, so bind is the only way to get an instance. All seventeen parameters are positional,
   * so the argument order in bind must match this list exactly.
   */
  private FooterBottomsheetSalesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTotal, @NonNull Space spaceLine, @NonNull TextView txtDiscount,
      @NonNull TextView txtFavoriteValue, @NonNull TextView txtNetTotalValue,
      @NonNull TextView txtTotalValue, @NonNull TextView txtWithDiscountFooter,
      @NonNull TextView txtWithDiscountFooterValue,
      @NonNull TextView txtWithDiscountFooterValueDisc,
      @NonNull TextView txtWithDiscountFooterValueTotal,
      @NonNull TextView txtWithoutDiscountFooter,
      @NonNull TextView txtWithoutDiscountFooterValue,
      @NonNull TextView txtWithoutDiscountFooterValueDisc,
      @NonNull TextView txtWithoutDiscountFooterValueTotal,
      @NonNull View viewLineWithDiscountFooter, @NonNull View viewLineWithoutDiscountFooter) {
    this.rootView = rootView;
    this.ivTotal = ivTotal;
    this.spaceLine = spaceLine;
    this.txtDiscount = txtDiscount;
    this.txtFavoriteValue = txtFavoriteValue;
    this.txtNetTotalValue = txtNetTotalValue;
    this.txtTotalValue = txtTotalValue;
    this.txtWithDiscountFooter = txtWithDiscountFooter;
    this.txtWithDiscountFooterValue = txtWithDiscountFooterValue;
    this.txtWithDiscountFooterValueDisc = txtWithDiscountFooterValueDisc;
    this.txtWithDiscountFooterValueTotal = txtWithDiscountFooterValueTotal;
    this.txtWithoutDiscountFooter = txtWithoutDiscountFooter;
    this.txtWithoutDiscountFooterValue = txtWithoutDiscountFooterValue;
    this.txtWithoutDiscountFooterValueDisc = txtWithoutDiscountFooterValueDisc;
    this.txtWithoutDiscountFooterValueTotal = txtWithoutDiscountFooterValueTotal;
    this.viewLineWithDiscountFooter = viewLineWithDiscountFooter;
    this.viewLineWithoutDiscountFooter = viewLineWithoutDiscountFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterBottomsheetSalesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterBottomsheetSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to obtain layout params; false makes the inflater return the
    // footer root, which bind needs.
    View root = inflater.inflate(R.layout.footer_bottomsheet_sales, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterBottomsheetSalesBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // The label lets any missing view skip the constructor. id keeps the last ID assigned, so if
    // txtTotalValue is absent, R.id.txtTotalValue is reported and the later lookups never run.
    missingId: {
      id = R.id.ivTotal;
      ImageView ivTotal = rootView.findViewById(id);
      if (ivTotal == null) {
        break missingId;
      }

      // IDs mix naming styles: space_line, txt_discount and txt_without_discount_footer_value are
      // snake_case, others are camelCase. Field names are always camelCase, so use the R.id name
      // when searching the layout.
      id = R.id.space_line;
      Space spaceLine = rootView.findViewById(id);
      if (spaceLine == null) {
        break missingId;
      }

      id = R.id.txt_discount;
      TextView txtDiscount = rootView.findViewById(id);
      if (txtDiscount == null) {
        break missingId;
      }

      id = R.id.txtFavoriteValue;
      TextView txtFavoriteValue = rootView.findViewById(id);
      if (txtFavoriteValue == null) {
        break missingId;
      }

      id = R.id.txtNetTotalValue;
      TextView txtNetTotalValue = rootView.findViewById(id);
      if (txtNetTotalValue == null) {
        break missingId;
      }

      id = R.id.txtTotalValue;
      TextView txtTotalValue = rootView.findViewById(id);
      if (txtTotalValue == null) {
        break missingId;
      }

      id = R.id.txt_with_discount_footer;
      TextView txtWithDiscountFooter = rootView.findViewById(id);
      if (txtWithDiscountFooter == null) {
        break missingId;
      }

      id = R.id.txtWithDiscountFooterValue;
      TextView txtWithDiscountFooterValue = rootView.findViewById(id);
      if (txtWithDiscountFooterValue == null) {
        break missingId;
      }

      id = R.id.txtWithDiscountFooterValueDisc;
      TextView txtWithDiscountFooterValueDisc = rootView.findViewById(id);
      if (txtWithDiscountFooterValueDisc == null) {
        break missingId;
      }

      id = R.id.txtWithDiscountFooterValueTotal;
      TextView txtWithDiscountFooterValueTotal = rootView.findViewById(id);
      if (txtWithDiscountFooterValueTotal == null) {
        break missingId;
      }

      // This row's first three IDs are snake_case, but its total ID below is camelCase. Renaming
      // one to match the other breaks this lookup.
      id = R.id.txt_without_discount_footer;
      TextView txtWithoutDiscountFooter = rootView.findViewById(id);
      if (txtWithoutDiscountFooter == null) {
        break missingId;
      }

      id = R.id.txt_without_discount_footer_value;
      TextView txtWithoutDiscountFooterValue = rootView.findViewById(id);
      if (txtWithoutDiscountFooterValue == null) {
        break missingId;
      }

      id = R.id.txt_without_discount_footer_value_disc;
      TextView txtWithoutDiscountFooterValueDisc = rootView.findViewById(id);
      if (txtWithoutDiscountFooterValueDisc == null) {
        break missingId;
      }

      id = R.id.txtWithoutDiscountFooterValueTotal;
      TextView txtWithoutDiscountFooterValueTotal = rootView.findViewById(id);
      if (txtWithoutDiscountFooterValueTotal == null) {
        break missingId;
      }

      // Typed as plain View, so any widget under this ID is accepted.
      id = R.id.view_line_with_discount_footer;
      View viewLineWithDiscountFooter = rootView.findViewById(id);
      if (viewLineWithDiscountFooter == null) {
        break missingId;
      }

      id = R.id.view_line_without_discount_footer;
      View viewLineWithoutDiscountFooter = rootView.findViewById(id);
      if (viewLineWithoutDiscountFooter == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded. The root cast here is the same one that
      // would fail for a non-RelativeLayout root.
      return new FooterBottomsheetSalesBinding((RelativeLayout) rootView, ivTotal, spaceLine,
          txtDiscount, txtFavoriteValue, txtNetTotalValue, txtTotalValue, txtWithDiscountFooter,
          txtWithDiscountFooterValue, txtWithDiscountFooterValueDisc, txtWithDiscountFooterValueTotal,
          txtWithoutDiscountFooter, txtWithoutDiscountFooterValue, txtWithoutDiscountFooterValueDisc,
          txtWithoutDiscountFooterValueTotal, viewLineWithDiscountFooter,
          viewLineWithoutDiscountFooter);
    }
    // getResourceName turns the int ID into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
