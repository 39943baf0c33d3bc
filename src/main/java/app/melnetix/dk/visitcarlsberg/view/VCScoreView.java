/*
 * Shows a score in nine digit TextViews. It inflates one of two layouts, chosen by the highscore
 * attribute, and gives every digit the same typeface. setScore writes the digits right-aligned and
 * pads the unused left slots with "0" in different colours.
 */
package app.melnetix.dk.visitcarlsberg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCScoreView extends LinearLayout {

    private int mScore;
    private boolean mHighscore;
    private int[] mDigitTextViewIds;

    public VCScoreView(Context context) {
        super(context);
        init(context,null,0);
    }

    public VCScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public VCScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle);
    }

    private void init(Context context,AttributeSet attrs, int defStyle) {
        // The highscore flag defaults to false.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.VCScoreView, defStyle, 0);
            mHighscore = attributes.getBoolean(R.styleable.VCScoreView_highscore,mHighscore);
        attributes.recycle();

        if(mHighscore) {
            this.addView(View.inflate(context, R.layout.view_score_list, null));
        } else {
            this.addView(View.inflate(context, R.layout.view_score, null));
        }

        // The last id holds the ones digit, because setScore counts from the end of this array.
        mDigitTextViewIds = new int[] {
                R.id.view_score_1_textview,
                R.id.view_score_2_textview,
                R.id.view_score_3_textview,
                R.id.view_score_4_textview,
                R.id.view_score_5_textview,
                R.id.view_score_6_textview,
                R.id.view_score_7_textview,
                R.id.view_score_8_textview,
                R.id.view_score_9_textview};

        // Must run after addView, because findViewById searches the children of the layout just
        // inflated.
        for (int i=0;i<mDigitTextViewIds.length;i++) {
                ((TextView)findViewById(mDigitTextViewIds[i])).setTypeface(VCTextUtils.getHaginCapsMedium(context));
        }

    }

    /**
     * Example: 407 becomes "407", length 3. The first loop writes '7' to slot 8, '0' to slot 7 and
     * '4' to slot 6 in green on the digit background. The second loop then sets slots 5 down to 0
     * to a brown "0". With more than nine characters only the last nine are shown and no padding
     * runs. A negative score puts its '-' in a slot like a digit.
     */
    public void setScore(int score) {
        mScore = score;
        // Fill digits from the right, then pad the remaining slots with "0"
        for (int i=0;i<(("" + score).length()> 9? 9 : ("" + score).length());i++) {
            ((TextView)findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i])).setText(Character.toString(("" + score).charAt(("" + score).length()-1-i)));
            ((TextView)findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i])).setTextColor(getResources().getColor(R.color.carlsberg_dark_green));
            findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i]).setBackgroundColor(getResources().getColor(R.color.score_digit_background));

        }
        // Starts where the first loop stopped, so the padded slots are exactly those no digit
        // reached.
        for (int i = ("" + score).length(); i< 9;i++) {
            findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i]).setBackgroundColor(getResources().getColor(R.color.text_carlsberg_brown));
            ((TextView)findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i])).setTextColor(getResources().getColor(R.color.text_carlsberg_dark_brown));
            ((TextView)findViewById(mDigitTextViewIds[mDigitTextViewIds.length-1-i])).setText("0");

        }
    }
}
