/*
 * Splits its height into 26 equal bands, one per letter, and maps each touch's y position to a
 * band. Either the list or the text view may stay unset; a null one just skips that half of the
 * work.
 */
package com.org.microforex.chatFragment.ContactsListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The A-Z index beside the contacts list. Touching or sliding over a letter shows it in the
 * floating TextView and jumps the ListView to the first row of that letter, as the list's
 * SectionIndexer adapter finds it (getPositionForSection with the letter's char); lifting the
 * finger hides the letter.
 */
public class SideBar extends View {
    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private ListView listView;
    private TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The band is y / height × 26, e.g. y = 100 on a 520 px bar gives 5, the letter F. Slides
        // above or below the bar can give values outside 0..25, and these are clamped to A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                char letter = LETTERS[index];
                if (textView != null) {
                    textView.setText(String.valueOf(letter));
                    textView.setVisibility(View.VISIBLE);
                }
                ListAdapter adapter = listView == null ? null : listView.getAdapter();
                if (adapter instanceof SectionIndexer) {
                    // The char is widened to its code, so F asks for section 70, not 5; the code
                    // treats -1 as no row and leaves the list where it is.
                    int position = ((SectionIndexer) adapter).getPositionForSection(letter);
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
                break;
            default:
                // Lifting the finger, a cancel or any other action hides the letter.
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Returning true keeps the MOVE and UP events that follow a DOWN coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        // The text is 80% of the smaller of band height and bar width. The baseline sits at 0.8 of
        // a band, e.g. 16 px for A in 20 px bands, which keeps each letter inside its band.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }
}
