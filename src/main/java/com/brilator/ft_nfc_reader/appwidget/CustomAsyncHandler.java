/*
 * Extends AsyncQueryHandler so that a finished query goes to a listener held only through a
 * WeakReference, which lets the listener be collected while a query is running. If no listener was
 * set, or it has been collected, the returned cursor is closed here so it is not left open.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

public class CustomAsyncHandler extends AsyncQueryHandler {

  private WeakReference<AsyncQueryListener> mListener;

  public interface AsyncQueryListener {
    void onQueryComplete(int token, Object cookie, Cursor cursor);
  }

  public CustomAsyncHandler(ContentResolver cr, AsyncQueryListener listener) {
    super(cr);
    mListener = new WeakReference<>(listener);
  }

  public CustomAsyncHandler(ContentResolver cr) {
    super(cr);
  }

  public void setQueryListener(AsyncQueryListener listener) {
    mListener = new WeakReference<>(listener);
  }

  @Override
  protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    final AsyncQueryListener listener = mListener != null ? mListener.get() : null;
    if (listener != null) {
      listener.onQueryComplete(token, cookie, cursor);
    } else if (cursor != null) {
      cursor.close();
    }
  }
}
