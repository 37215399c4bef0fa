// Stand-in for the devilsen list library (not served): told which menu item of a sheet was tapped.
package me.devilsen.list;

import android.view.MenuItem;

public interface ItemClickListener {
    void OnItemClickListener(MenuItem menuItem);
}
