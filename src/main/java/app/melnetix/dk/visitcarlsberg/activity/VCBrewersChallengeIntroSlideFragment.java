/*
 * Shows one game explanation slide: its HTML content in the app's current locale, plus an optional
 * progress image. Title and content come from the factory arguments on first creation. After
 * recreation, title, content and the image flag all come from the saved state. The image flag is
 * never put in the arguments; it arrives only through setShowImage, which must run before the view
 * is built.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.model.VCGameExplanation;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VCBrewersChallengeIntroSlideFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VCBrewersChallengeIntroSlideFragment extends Fragment {
    /**
     * These keys are shared by the argument bundle and the saved-state bundle, so onCreate can
     * read either with the same names.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_SHOW_IMAGE = "showImage";

    private String mTitle;
    private VCGameExplanation mContent;
    /**
     * Slides hide the image unless setShowImage(true) is called.
     */
    private boolean mShowImage = false;

    /**
     * Content travels as a Parcelable so the system can rebuild the fragment from its arguments.
     */
    public static VCBrewersChallengeIntroSlideFragment newInstance(String title, VCGameExplanation content) {
        VCBrewersChallengeIntroSlideFragment fragment = new VCBrewersChallengeIntroSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putParcelable(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public VCBrewersChallengeIntroSlideFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments because only it carries the image flag; reading
        // arguments after recreation would drop that flag.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(ARG_TITLE);
            mContent = savedInstanceState.getParcelable(ARG_CONTENT);
            mShowImage = savedInstanceState.getBoolean(ARG_SHOW_IMAGE);
        } else {
            if (getArguments() != null) {
                mTitle = getArguments().getString(ARG_TITLE);
                mContent = getArguments().getParcelable(ARG_CONTENT);
            }
        }
    }

    /**
     * Affects the view only if called before onCreateView; the pager adapter calls it just before
     * handing the last slide over.
     */
    public void setShowImage(boolean showImage) {
        mShowImage = showImage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_brewers_challenge_intro_slide, container, false);
        TextView textView = (TextView) v.findViewById(R.id.fragment_brewers_challenge_slide_content_textview);
        textView.setTypeface(VCTextUtils.getHaginCapsMedium(getActivity()));
        ((TextView) v.findViewById(R.id.fragment_brewers_challenge_slide_content_textview)).setText(Html.fromHtml(mContent.getContent(VCLocalization.getLocale(getActivity().getApplication()))));

        ImageView imageView = (ImageView) v.findViewById(R.id.fragment_brewers_challenge_slide_content_imageview);
        if (mShowImage) {
            // English is the default image; only the locale "da" switches to the Danish one.
            int resId = R.drawable.game_progress_en;
            if (VCLocalization.getLocale(getActivity().getApplication()).equals("da")) {
                resId = R.drawable.game_progress_da;
            }
            imageView.setImageDrawable(getResources().getDrawable(resId));
        } else {
            // GONE rather than hidden, so slides without the image take no space for it.
            imageView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TITLE, mTitle);
        outState.putParcelable(ARG_CONTENT, mContent);
        outState.putBoolean(ARG_SHOW_IMAGE, mShowImage);
    }
}
