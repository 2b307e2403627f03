/*
 * Handles messages for one AppPickerView. Code 1 reattaches the picker's adapter so the grid
 * rebuilds its cells. A String payload is stored as a key in the adapter's iconCache, which
 * getView checks before requesting an icon.
 */
package com.elvalia.clone.ui2;

import android.os.Handler;
import android.os.Message;

class AdapterUpdateHandler extends Handler {
  final AppPickerView picker;
  AdapterUpdateHandler( AppPickerView picker ) {
    this.picker                             = picker;
  }
  public void handleMessage( Message message ) {
    if ( message.what                   == 1 ) {
      picker.appGrid.setAdapter( picker.adapter );
    }
    if( ( message != null  ) && ( message.obj != null ) ) {
      if ( message.obj instanceof String ) {
       picker.adapter.iconCache.put( ( String )message.obj, 1);
      }
    }
  }
}
