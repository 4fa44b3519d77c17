/*
 * Wraps fragment_login: two EditText fields, a login button, a Lottie loading animation, several
 * image and text views, and the root FrameLayout. The inflate overloads create the tree and defer
 * to bind. bind resolves eleven children by ID in field order and throws a NullPointerException
 * naming the first one missing. loginMainLayout is not looked up at all: bind fills it from the
 * root cast to FrameLayout, so it and getRoot refer to the same object.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

/**
 * @noinspection nullness, unused
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the fragment_login root must be a FrameLayout or a
   * subclass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView canHelpTextView;

  /**
   * Typed as AppCompatImageView, so the view with this ID must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView chatRonImageView;

  @NonNull
  public final EditText cpfEditText;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final TextView greetingsTextView;

  /**
   * Requires a MaterialButton under this ID. A plain Button would throw ClassCastException in
   * bind, not a missing-view error.
   */
  @NonNull
  public final MaterialButton loginButton;

  /**
   * Comes from the Lottie library, so the layout and this field both depend on it being on the
   * classpath.
   */
  @NonNull
  public final LottieAnimationView loginLoading;

  /**
   * Always the same object as rootView. It has no ID lookup, so it is never reported as missing.
   */
  @NonNull
  public final FrameLayout loginMainLayout;

  @NonNull
  public final AppCompatImageView logoTextImageView;

  @NonNull
  public final TextView logoTextView;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final AppCompatImageView passwordToggleImageView;

  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView canHelpTextView,
      @NonNull AppCompatImageView chatRonImageView, @NonNull EditText cpfEditText,
      @NonNull TextView forgotPasswordTextView, @NonNull TextView greetingsTextView,
      @NonNull MaterialButton loginButton, @NonNull LottieAnimationView loginLoading,
      @NonNull FrameLayout loginMainLayout, @NonNull AppCompatImageView logoTextImageView,
      @NonNull TextView logoTextView, @NonNull EditText passwordEditText,
      @NonNull AppCompatImageView passwordToggleImageView) {
    this.rootView = rootView;
    this.canHelpTextView = canHelpTextView;
    this.chatRonImageView = chatRonImageView;
    this.cpfEditText = cpfEditText;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.greetingsTextView = greetingsTextView;
    this.loginButton = loginButton;
    this.loginLoading = loginLoading;
    this.loginMainLayout = loginMainLayout;
    this.logoTextImageView = logoTextImageView;
    this.logoTextView = logoTextView;
    this.passwordEditText = passwordEditText;
    this.passwordToggleImageView = passwordToggleImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the fragment root rather than parent. Attaching is done
    // below only on request.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Each lookup sets id first, so after a break id is the ID that came back null. For example,
    // with cpfEditText absent the message names cpfEditText and the remaining eight lookups are
    // skipped.
    missingId: {
      id = R.id.canHelpTextView;
      TextView canHelpTextView = rootView.findViewById(id);
      if (canHelpTextView == null) {
        break missingId;
      }

      id = R.id.chatRonImageView;
      AppCompatImageView chatRonImageView = rootView.findViewById(id);
      if (chatRonImageView == null) {
        break missingId;
      }

      id = R.id.cpfEditText;
      EditText cpfEditText = rootView.findViewById(id);
      if (cpfEditText == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TextView forgotPasswordTextView = rootView.findViewById(id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.greetingsTextView;
      TextView greetingsTextView = rootView.findViewById(id);
      if (greetingsTextView == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginLoading;
      LottieAnimationView loginLoading = rootView.findViewById(id);
      if (loginLoading == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is taken as loginMainLayout. A
      // non-FrameLayout root throws ClassCastException here.
      FrameLayout loginMainLayout = (FrameLayout) rootView;

      // Lookups resume after the root cast. id still held the loginLoading ID until this line, but
      // no break can occur in between.
      id = R.id.logoTextImageView;
      AppCompatImageView logoTextImageView = rootView.findViewById(id);
      if (logoTextImageView == null) {
        break missingId;
      }

      id = R.id.logoTextView;
      TextView logoTextView = rootView.findViewById(id);
      if (logoTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordToggleImageView;
      AppCompatImageView passwordToggleImageView = rootView.findViewById(id);
      if (passwordToggleImageView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout again. It is the same view already stored in
      // loginMainLayout, so both constructor arguments are one object.
      return new FragmentLoginBinding((FrameLayout) rootView, canHelpTextView, chatRonImageView,
          cpfEditText, forgotPasswordTextView, greetingsTextView, loginButton, loginLoading,
          loginMainLayout, logoTextImageView, logoTextView, passwordEditText,
          passwordToggleImageView);
    }
    // Converts the int ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
