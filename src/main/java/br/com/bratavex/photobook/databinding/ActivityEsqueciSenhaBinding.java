/*
 * Binds the activity_esqueci_senha layout to typed fields. inflate creates the view tree and
 * always passes its root to bind. bind then resolves eight children by ID in a fixed order,
 * stopping at the first one absent. The root itself doubles as esqueciSenhaMainLayout, so it needs
 * no lookup. The finished binding holds references only and keeps no other state.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityEsqueciSenhaBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the same object stored in esqueciSenhaMainLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView esqueciSenhaCpf;

  @NonNull
  public final EditText esqueciSenhaIdsite;

  /**
   * Not searched by ID: bind stores the root view here, so this field and getRoot always return
   * the same instance.
   */
  @NonNull
  public final LinearLayout esqueciSenhaMainLayout;

  @NonNull
  public final TextView esqueciSenhaMensagem;

  @NonNull
  public final EditText esqueciSenhaNovaSenha;

  @NonNull
  public final MaterialButton esqueciSenhaPronto;

  @NonNull
  public final AppCompatImageView passwordToggleImageView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private and called only from bind, after each of the eight lookups has succeeded. So every
   * field is non-null and comes from one inflated tree.
   */
  private ActivityEsqueciSenhaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView esqueciSenhaCpf, @NonNull EditText esqueciSenhaIdsite,
      @NonNull LinearLayout esqueciSenhaMainLayout, @NonNull TextView esqueciSenhaMensagem,
      @NonNull EditText esqueciSenhaNovaSenha, @NonNull MaterialButton esqueciSenhaPronto,
      @NonNull AppCompatImageView passwordToggleImageView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.esqueciSenhaCpf = esqueciSenhaCpf;
    this.esqueciSenhaIdsite = esqueciSenhaIdsite;
    this.esqueciSenhaMainLayout = esqueciSenhaMainLayout;
    this.esqueciSenhaMensagem = esqueciSenhaMensagem;
    this.esqueciSenhaNovaSenha = esqueciSenhaNovaSenha;
    this.esqueciSenhaPronto = esqueciSenhaPronto;
    this.passwordToggleImageView = passwordToggleImageView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEsqueciSenhaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent whose layout params could apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEsqueciSenhaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root. The parent only supplies
    // layout params, and attaching happens afterwards only on request, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_esqueci_senha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEsqueciSenhaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is updated before each findViewById, so when a break leaves this block, id names exactly
    // the view that was missing. For example, if esqueci_senha_idsite is absent, bind stops there
    // and never searches esqueci_senha_mensagem or the views after it.
    missingId: {
      id = R.id.esqueci_senha_cpf;
      TextView esqueciSenhaCpf = rootView.findViewById(R.id.esqueci_senha_cpf);
      if (esqueciSenhaCpf == null) {
        break missingId;
      }

      id = R.id.esqueci_senha_idsite;
      EditText esqueciSenhaIdsite = rootView.findViewById(R.id.esqueci_senha_idsite);
      if (esqueciSenhaIdsite == null) {
        break missingId;
      }

      // Takes the root as this field without changing id. If the root is not a LinearLayout, the
      // cast throws ClassCastException, not the missing-view exception.
      LinearLayout esqueciSenhaMainLayout = (LinearLayout) rootView;

      id = R.id.esqueci_senha_mensagem;
      TextView esqueciSenhaMensagem = rootView.findViewById(R.id.esqueci_senha_mensagem);
      if (esqueciSenhaMensagem == null) {
        break missingId;
      }

      id = R.id.esqueci_senha_nova_senha;
      EditText esqueciSenhaNovaSenha = rootView.findViewById(R.id.esqueci_senha_nova_senha);
      if (esqueciSenhaNovaSenha == null) {
        break missingId;
      }

      id = R.id.esqueci_senha_pronto;
      MaterialButton esqueciSenhaPronto = rootView.findViewById(R.id.esqueci_senha_pronto);
      if (esqueciSenhaPronto == null) {
        break missingId;
      }

      id = R.id.password_toggle_image_view;
      // AppCompatImageView is the declared type here, so the view with this ID must be one of that
      // class or a subclass.
      AppCompatImageView passwordToggleImageView = rootView.findViewById(R.id.password_toggle_image_view);
      if (passwordToggleImageView == null) {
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

      // Reached only when all eight lookups returned non-null. The root is passed both as the
      // private root and as esqueciSenhaMainLayout.
      return new ActivityEsqueciSenhaBinding((LinearLayout) rootView, esqueciSenhaCpf,
          esqueciSenhaIdsite, esqueciSenhaMainLayout, esqueciSenhaMensagem, esqueciSenhaNovaSenha,
          esqueciSenhaPronto, passwordToggleImageView, toolbar, toolbarTitle);
    }
    // The name has the form package:type/entry. For example, a missing esqueci_senha_cpf yields
    // br.com.bratavex.photobook:id/esqueci_senha_cpf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
