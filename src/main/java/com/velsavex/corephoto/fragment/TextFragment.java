package com.velsavex.corephoto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velsavex.corephoto.R;

/**
 * Full-screen text input. "Done" hands the typed text to the listener and closes the fragment
 * (it is added on the back stack). Argument "BUNDLE_INPUT_TEXT" pre-fills the field.
 */
public class TextFragment extends Fragment {

    public interface TextListener {
        /** originalText: what the user typed; outputText: the text to draw (the same here). */
        void onTextDone(String originalText, String outputText);
    }

    private TextListener listener;
    private EditText input;

    public void setTextListener(TextListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text, container, false);
        input = (EditText) root.findViewById(R.id.text_input_et);
        // The field shows the argument's text, not the last one typed restored from saved state.
        input.setSaveEnabled(false);
        Bundle args = getArguments();
        if (args != null) {
            input.setText(args.getString("BUNDLE_INPUT_TEXT", ""));
            // The same fragment is reused; the next new text starts empty.
            args.remove("BUNDLE_INPUT_TEXT");
        }
        root.findViewById(R.id.text_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        input.requestFocus();
        return root;
    }

    private void done() {
        String text = input.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        if (text.length() > 0 && listener != null) {
            listener.onTextDone(text, text);
        }
        getFragmentManager().popBackStack();
    }
}
