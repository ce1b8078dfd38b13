/*
 * Callback that receives the object picked from an item in a bottom sheet dialog.
 */
package com.gardetor.suihui.itype;

public interface BottomSheetDialogOnItemClickListener {

	void onBottomItemClick(Object object);
}
