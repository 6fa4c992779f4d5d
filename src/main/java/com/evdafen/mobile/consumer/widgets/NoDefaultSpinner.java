/*
 * Wraps the given adapter so the closed spinner shows the prompt while nothing is picked, and
 * wraps the listener so it hears selections only after a pick. Both wrappers read one picked flag,
 * which each setAdapter clears and either setSelection overload sets. A notified flag lets pick()
 * tell whether Spinner's own callback already ran. Typeface and colour are applied to the view
 * shown now and to each closed view the wrapper builds.
 */
package com.evdafen.mobile.consumer.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Spinner with nothing chosen until the user (or the code) picks an item: until then it shows its
 * prompt, getSelectedItem() returns null and its listener hears nothing. Its text takes the
 * typeface and colour set here.
 */
public class NoDefaultSpinner extends Spinner {
    /**
     * False after each setAdapter and until a setSelection call. getSelectedItem, the listener
     * wrapper and the adapter wrapper all read it.
     */
    private boolean picked;
    /**
     * Reset before each selection and set when the wrapper forwards an event, so pick() does not
     * report the same pick twice.
     */
    private boolean notified;
    private Typeface typeface;
    private int typefaceStyle;
    /**
     * Boxed so that null means no colour was set and the adapter's own colour stays; a null
     * typeface works the same way.
     */
    private Integer textColor;
    /**
     * The caller's own listener, kept so pick() can call it directly when Spinner stays silent.
     */
    private OnItemSelectedListener listener;

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A new list starts unpicked, even if an item was chosen in the old one.
        picked = false;
        super.setAdapter(adapter == null ? null : new UnpickedAdapter(adapter));
    }

    @Override
    public void setSelection(int position) {
        pick(position, () -> super.setSelection(position));
    }

    @Override
    public void setSelection(int position, boolean animate) {
        pick(position, () -> super.setSelection(position, animate));
    }

    private void pick(int position, Runnable select) {
        // Read before the selection runs, because afterwards it would always match. Example: a
        // fresh spinner sits on item 0 showing the prompt, and setSelection(0) changes nothing for
        // Spinner, so the branch below redraws and notifies; setSelection(2) lets Spinner fire the
        // event itself.
        boolean unchanged = position == getSelectedItemPosition();
        boolean firstPick = !picked;
        picked = true;
        // Cleared before selecting, so only an event fired by this call counts.
        notified = false;
        select.run();
        // Picking the item that lay under the prompt is no change to Spinner: show the item in
        // place of the prompt and tell the listener, unless Spinner already did.
        if (firstPick && unchanged) {
            View selected = getSelectedView();
            if (selected != null) {
                // This goes through UnpickedAdapter, which now sees picked as true and writes the
                // item's own text and style into the shown view in place.
                getAdapter().getView(position, selected, this);
            }
            if (listener != null && !notified) {
                listener.onItemSelected(this, selected, position, getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public Object getSelectedItem() {
        // Hides the item Spinner selects by default after an adapter is set, until a pick.
        return picked ? super.getSelectedItem() : null;
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        this.listener = listener;
        // A null listener clears Spinner's listener instead of being wrapped, since the wrapper
        // would call it.
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Drops the event Spinner fires for its default selection after a new adapter,
                // since nothing has been picked yet.
                if (picked) {
                    notified = true;
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Forwarded whether or not anything was picked.
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        // Restyles the view already shown; views built later get the style in getView.
        style(getSelectedView());
    }

    public void setTextColor(int color) {
        this.textColor = color;
        style(getSelectedView());
    }

    private void style(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (typeface != null) {
                text.setTypeface(typeface, typefaceStyle);
            }
            if (textColor != null) {
                text.setTextColor(textColor);
            }
        }
    }

    /**
     * Shows the prompt in place of the item until one is picked; the list itself is unchanged.
     */
    private class UnpickedAdapter implements SpinnerAdapter {
        private final SpinnerAdapter adapter;

        UnpickedAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = adapter.getView(position, convertView, parent);
            // Styling comes before the prompt text is written, so the prompt also shows the chosen
            // typeface and colour.
            style(view);
            // Only a TextView can show the prompt, and other views keep the item's content. A null
            // prompt gives empty text.
            if (!picked && view instanceof TextView) {
                ((TextView) view).setText(getPrompt() == null ? "" : getPrompt());
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open list shows the real items even before a pick, in the wrapped adapter's own
            // style.
            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
