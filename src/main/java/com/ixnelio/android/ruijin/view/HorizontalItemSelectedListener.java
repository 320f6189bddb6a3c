/*
 * CategoryBar calls this with the newly selected position after it has restyled its items.
 */
package com.ixnelio.android.ruijin.view;

public interface HorizontalItemSelectedListener {
   public void onItemSeleted(int postion);
}
