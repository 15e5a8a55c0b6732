package com.solmetia.fusion.tracker.screen;

/**
 * Register: the same form and account as LogInActivity, under its own title.
 */
public class SignUpActivity extends LogInActivity {
}
