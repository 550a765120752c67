/*
 * Hands the widget host a new GridRemoteViewsFactory built from the application context and the
 * requesting intent.
 */
package com.brilator.ft_nfc_reader.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class GridWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
