/*
 * Stand-in for the Unity game player (the game engine is not rebuilt here). It is a plain screen
 * built in code: the player types the score reached in the game and confirms with OK, which
 * returns RESULT_OK with the int extra "score". Back returns RESULT_CANCELED (Activity's default
 * result). The extra "languageKey" it is started with is shown on the screen.
 */
package app.melnetix.dk.visitcarlsberg.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    private EditText mScoreEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(this);
        textView.setText("Game stand-in (" + getIntent().getStringExtra("languageKey") + "): score reached");
        layout.addView(textView);

        mScoreEditText = new EditText(this);
        mScoreEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(mScoreEditText);

        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a whole number is entered.
                try {
                    Intent result = new Intent();
                    result.putExtra("score", Integer.parseInt(mScoreEditText.getText().toString()));
                    setResult(RESULT_OK, result);
                    finish();
                } catch (NumberFormatException e) {
                    mScoreEditText.setError("?");
                }
            }
        });
        layout.addView(okButton);

        setContentView(layout);
    }
}
