/*
 * Gives typed access to the header_venda layout: a RelativeLayout root with two text views,
 * txtHeaderCount and txtHeaderName. The inflate overloads build the view tree and pass it to bind,
 * which finds both views before calling the private constructor, so a returned binding never holds
 * a null view.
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

public final class HeaderVendaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtHeaderCount;

  @NonNull
  public final TextView txtHeaderName;

  private HeaderVendaBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtHeaderCount,
      @NonNull TextView txtHeaderName) {
    this.rootView = rootView;
    this.txtHeaderCount = txtHeaderCount;
    this.txtHeaderName = txtHeaderName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderVendaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderVendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.header_venda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderVendaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.txtHeaderCount;
      TextView txtHeaderCount = rootView.findViewById(id);
      if (txtHeaderCount == null) {
        break missingId;
      }

      id = R.id.txtHeaderName;
      TextView txtHeaderName = rootView.findViewById(id);
      if (txtHeaderName == null) {
        break missingId;
      }

      return new HeaderVendaBinding((RelativeLayout) rootView, txtHeaderCount, txtHeaderName);
    }
    // id still holds the lookup that failed, so if txtHeaderCount is found but txtHeaderName is
    // not, the message names txtHeaderName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
