/*
 * Reports a click on a list item, with the clicked view and its position.
 */
package gsdk.library.tt_sdk_account_impl;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
