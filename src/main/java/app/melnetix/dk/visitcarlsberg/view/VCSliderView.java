package app.melnetix.dk.visitcarlsberg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide to confirm: dragging the thumb all the way to the end calls the listener; let go earlier,
 * the thumb springs back to the start.
 */
public class VCSliderView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface VCSlideButtonListener {
        void handleSlide();
    }

    private VCSlideButtonListener mListener;

    public VCSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setSlideButtonListener(VCSlideButtonListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() >= getMax()) {
            if (mListener != null) {
                mListener.handleSlide();
            }
        } else {
            setProgress(0);
        }
    }
}
