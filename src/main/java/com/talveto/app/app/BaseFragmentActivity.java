package com.talveto.app.app;

/**
 * Base of the two legacy FragmentActivity screens (ChangePasswordActivity, ProductModActivity); an
 * AppCompatActivity is a FragmentActivity, so they share BaseActivity's request handling.
 */
public class BaseFragmentActivity extends BaseActivity {
}
