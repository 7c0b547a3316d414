/*
 * Callback for a tap on a row, either by position alone or by position with the tapped view.
 */
package com.alvenix.rainbow.adapter;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(int position);

    void onItemViewClick(int position, View view);

}
