package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

/**
 * Edits one custom field of an order: "intent_key_title" names it, "intent_key_txt" is its text and
 * "intent_key_txt_length" its most characters. Saving hands the text back in "intent_key_txt".
 */
public class InputCustomFieldActivity extends BaseActivity {

    private EditText input;
    private TextView countText;
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_input_custom_field);
        ((TextView) findViewById(R.id.custom_field_title)).setText(getIntent().getStringExtra("intent_key_title"));
        maxLength = getIntent().getIntExtra("intent_key_txt_length", 100);
        input = findViewById(R.id.custom_field_input);
        countText = findViewById(R.id.custom_field_count);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countText.setText(s.length() + "/" + maxLength);
            }
        });
        String text = getIntent().getStringExtra("intent_key_txt");
        input.setText(text == null ? "" : text);
        findViewById(R.id.custom_field_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("intent_key_txt", input.getText().toString().trim()));
                finish();
            }
        });
    }
}
