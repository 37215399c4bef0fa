// Stand-in for the devilsen sheet library's ListBottomSheet (not served): a bottom dialog that
// lists the items of a menu resource and reports the tapped one.
package me.devilsen.sheet.bottom.listsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import androidx.appcompat.view.menu.MenuBuilder;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import me.devilsen.list.ItemClickListener;

public class ListBottomSheet extends DialogFragment {
    private Menu menu;
    private ItemClickListener listener;

    public Menu getMenu() {
        return menu;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(requireContext());
            row.setText(item.getTitle());
            row.setPadding(40, 30, 40, 30);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnItemClickListener(item);
                }
                dismiss();
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private ItemClickListener listener;
        private int menuRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder sheet(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public ListBottomSheet build() {
            ListBottomSheet sheet = new ListBottomSheet();
            MenuBuilder menu = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuRes, menu);
            sheet.menu = menu;
            sheet.listener = listener;
            return sheet;
        }
    }
}
