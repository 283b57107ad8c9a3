/*
 * View binding for the dialog_v3_password layout. inflate creates the view tree without attaching
 * it, optionally adds it to the parent, then hands it to bind. bind looks up each required child
 * by id in a fixed order, and the first one missing stops the lookup and throws a
 * NullPointerException that names the resource. The root view must be a FrameBaseLayout and serves
 * as both the root and the main field.
 */
package ag.a24h.databinding;

import ag.a24h.R;
import ag.common.widget.FrameBaseLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogV3PasswordBinding implements ViewBinding {
  @NonNull
  private final FrameBaseLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout inputPhone;

  @NonNull
  public final FrameLayout loaderFrame;

  /**
   * Same object as rootView, since bind casts the root itself rather than searching for a child.
   */
  @NonNull
  public final FrameBaseLayout main;

  @NonNull
  public final TextView process;

  @NonNull
  public final FrameLayout success;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value21;

  @NonNull
  public final TextView value22;

  @NonNull
  public final TextView value23;

  @NonNull
  public final TextView value24;

  @NonNull
  public final TextView value3;

  @NonNull
  public final TextView value4;

  private DialogV3PasswordBinding(@NonNull FrameBaseLayout rootView, @NonNull Button btnExit,
      @NonNull Button btnNext, @NonNull FrameLayout inputPhone, @NonNull FrameLayout loaderFrame,
      @NonNull FrameBaseLayout main, @NonNull TextView process, @NonNull FrameLayout success,
      @NonNull TextView title, @NonNull TextView value1, @NonNull TextView value2,
      @NonNull TextView value21, @NonNull TextView value22, @NonNull TextView value23,
      @NonNull TextView value24, @NonNull TextView value3, @NonNull TextView value4) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnNext = btnNext;
    this.inputPhone = inputPhone;
    this.loaderFrame = loaderFrame;
    this.main = main;
    this.process = process;
    this.success = success;
    this.title = title;
    this.value1 = value1;
    this.value2 = value2;
    this.value21 = value21;
    this.value22 = value22;
    this.value23 = value23;
    this.value24 = value24;
    this.value3 = value3;
    this.value4 = value4;
  }

  @Override
  @NonNull
  public FrameBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogV3PasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params from the XML are not generated and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogV3PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added manually; attachToParent=true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_v3_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogV3PasswordBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's id,
    // which the code after the block turns into a name for the exception.
    missingId: {
      id = R.id.btnExit;
      // findChildViewById searches the root's descendants, not the root itself.
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      FrameLayout inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.loader_frame;
      FrameLayout loaderFrame = ViewBindings.findChildViewById(rootView, id);
      if (loaderFrame == null) {
        break missingId;
      }

      // A root of any other type fails here with a ClassCastException, not the missing-view
      // exception.
      FrameBaseLayout main = (FrameBaseLayout) rootView;

      id = R.id.process;
      TextView process = ViewBindings.findChildViewById(rootView, id);
      if (process == null) {
        break missingId;
      }

      id = R.id.success;
      FrameLayout success = ViewBindings.findChildViewById(rootView, id);
      if (success == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value_2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.value2_1;
      TextView value21 = ViewBindings.findChildViewById(rootView, id);
      if (value21 == null) {
        break missingId;
      }

      id = R.id.value2_2;
      TextView value22 = ViewBindings.findChildViewById(rootView, id);
      if (value22 == null) {
        break missingId;
      }

      id = R.id.value2_3;
      TextView value23 = ViewBindings.findChildViewById(rootView, id);
      if (value23 == null) {
        break missingId;
      }

      id = R.id.value2_4;
      TextView value24 = ViewBindings.findChildViewById(rootView, id);
      if (value24 == null) {
        break missingId;
      }

      id = R.id.value_3;
      TextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      id = R.id.value_4;
      TextView value4 = ViewBindings.findChildViewById(rootView, id);
      if (value4 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so every field passed to the constructor is
      // non-null.
      return new DialogV3PasswordBinding((FrameBaseLayout) rootView, btnExit, btnNext, inputPhone,
          loaderFrame, main, process, success, title, value1, value2, value21, value22, value23,
          value24, value3, value4);
    }
    // getResourceName returns the package:type/entry form, which makes the exception message
    // identify the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
