package com.c.b.c;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.c.b.a.b_2;

import io.a.d.d;

/**
 * The returned consumer keeps this view and replaces its text with each value it is given.
 */
public final class a_2 {
  /**
   * Create a consumer of text values for {@code view}.
   */
  @CheckResult @NonNull
  public static d<? super CharSequence> a(@NonNull final TextView view) {
    b_2.a(view, "view == null");
    return new d<CharSequence>() {
      @Override public void a(CharSequence text) {

        view.setText(text);
      }
    };
  }
}
