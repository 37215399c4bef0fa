/*
 * Lists schedule books with a colour dot and a name, and shows the select button only on the
 * selected book. Selection is a single selectedBook reference, matched by id when rows are bound.
 * A tap on a row or on its button passes the holder's stored position to selectSpecificItem, which
 * changes the selection, rebinds all rows and then informs the listener; getSelectItem exposes the
 * current choice.
 */
package com.dortefen.mis.schedule.ui.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.book.ScheduleBook;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.widget.ColorCircle;
import com.dortefen.mobile.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ScheduleBookSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the adapter position of the tapped book, and is called on every valid tap even when
     * that book is already selected.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<ScheduleBook> books = new ArrayList<>();
    private ScheduleBook selectedBook;
    private OnItemClickListener listener;

    /**
     * The given books are added to the adapter's own list. With null or empty input, the list
     * stays empty and selectedBook stays null; without selectBook, the first book is selected.
     */
    public ScheduleBookSelectAdapter(List<ScheduleBook> books, ScheduleBook selectBook) {
        this.books.clear();
        if (books == null || books.isEmpty()) {
            return;
        }
        if (selectBook != null) {
            this.selectedBook = selectBook;
        } else {
            this.selectedBook = books.get(0);
        }
        this.books.addAll(books);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public ScheduleBook getSelectItem() {
        return selectedBook;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ScheduleBook book = books.get(position);
        // Matching is by id, so a selectBook object from elsewhere marks the row whose book has
        // the same id.
        boolean isSelected = selectedBook.id.equals(book.id);
        viewHolder.setText(book.name).setColor(book.color).isSelected(isSelected).setPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context; parent supplies only the layout parameters and
        // the view is not attached to it here.
        return new ViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.schedule_book_select_item, parent, false));
    }

    public void selectSpecificItem(int position) {
        // Positions outside the list are ignored and the listener is not called. This includes the
        // initial -1 of a holder that has not yet been bound.
        if (books == null || books.size() <= 0 || position < 0 || position >= books.size()) {
            return;
        }
        ScheduleBook book = books.get(position);
        if (selectedBook.id != book.id) {
            selectedBook = book;
            // Rebinding every row hides the button on the previously selected book.
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ColorCircle colorCircle;
        TextView nameText;
        ImageButton selectButton;
        RelativeLayout rootLayout;
        /**
         * Set on each bind through setPosition, so taps always use the latest bound position.
         */
        private int position = -1;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_book_name);
            selectButton = view.findViewById(R.id.ib_select);
            rootLayout = view.findViewById(R.id.rootView);
            colorCircle = view.findViewById(R.id.book_selector_color_item);
            rootLayout.setOnClickListener(this);
            selectButton.setOnClickListener(this);
        }

        /**
         * Like the other setters, this returns the holder so that onBindViewHolder can chain the
         * calls.
         */
        public ViewHolder isSelected(boolean isSelected) {
            selectButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rootView || v.getId() == R.id.ib_select) {
                selectSpecificItem(position);
            }
        }

        public ViewHolder setColor(String color) {
            colorCircle.setColor(SafeColor.parseColor(color));
            return this;
        }

        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public ViewHolder setText(String text) {
            nameText.setText(text);
            return this;
        }
    }
}
