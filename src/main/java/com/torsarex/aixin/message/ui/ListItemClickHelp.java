/*
 * Callback with separate accept and refuse handlers, each receiving the row view, the tapped
 * widget, the position and a which code.
 */
package com.torsarex.aixin.message.ui;

import android.view.View;

public interface ListItemClickHelp {
    void AcceptonClick(View item, View widget, int position, int which);
    void Refuse(View item, View widget, int position, int which);
}
