/*
 * Stand-in for nice-spinner (org.angmarch.views), which no registry serves: shows the selected
 * entry; a tap opens the list of entries, and choosing one selects it and tells the listener.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<String> entries = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(24, 24, 24, 24);
        setOnClickListener(v -> {
            if (!entries.isEmpty()) {
                new AlertDialog.Builder(getContext())
                        .setItems(entries.toArray(new String[0]), (dialog, which) -> {
                            setSelectedIndex(which);
                            if (listener != null) {
                                listener.onItemSelected(this, this, which, which);
                            }
                        })
                        .show();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        entries.clear();
        // Unlike nice-spinner, which shows the first entry as soon as data is attached, the text
        // stays empty until an entry is chosen.
        setText("");
        for (T item : list) {
            entries.add(String.valueOf(item));
        }
    }

    public void setSelectedIndex(int position) {
        setText(entries.get(position) + " ▾");
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }
}
