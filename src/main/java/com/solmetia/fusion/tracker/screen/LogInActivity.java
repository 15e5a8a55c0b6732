/*
 * Reads a name and email and marks whichever fields are empty. When both are filled, it saves them
 * as the account with an empty photo and the EMAIL login source, then replaces itself with
 * TimeLineActivity. Back and the up arrow reach TimeLineActivity through the base class without
 * saving anything.
 */
package com.solmetia.fusion.tracker.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.utils.Constants;

/**
 * Plain sign-in that stands in for the Google and Facebook sign-in services, which can't be had
 * here: the name and email typed in become the signed-in account, and TimeLineActivity opens.
 */
public class LogInActivity extends BackToTimeLineActivity {

    private EditText nameEt, emailEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_log_in);
        nameEt = findViewById(R.id.name_et);
        emailEt = findViewById(R.id.email_et);
        findViewById(R.id.sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String email = emailEt.getText().toString().trim();
                // The single & runs both checks, so an empty name does not hide the error on an
                // empty email.
                boolean valid = checkNotEmpty(nameEt, name) & checkNotEmpty(emailEt, email);
                if (valid) {
                    new GoogleSignInPrefManager(LogInActivity.this).saveUser(name, email, "", Constants.EMAIL);
                    startActivity(new Intent(LogInActivity.this, TimeLineActivity.class));
                    // Finishing removes the form from the back stack.
                    finish();
                }
            }
        });
    }

    /**
     * Sets or clears the error in one step. Unlike PayFormDialog.check, it never moves focus.
     */
    private boolean checkNotEmpty(EditText field, String value) {
        field.setError(value.isEmpty() ? getString(R.string.field_empty) : null);
        return !value.isEmpty();
    }
}
