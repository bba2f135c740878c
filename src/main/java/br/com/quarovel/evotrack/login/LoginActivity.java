/*
 * Collects nickname, password and setup code, validates them and drives the shared login
 * presenter. onCreate builds the presenter, lays a full-screen spinner layer over the layout and
 * binds the views. The views are prefilled from AppPreferencesHelper, and any REQUEST_MSG passed
 * by LaunchScreenActivity is shown. The Enter button runs processLogin, which stores the
 * normalized setup code and calls presenter.login. Results come back through the LoginView
 * callbacks: success clears the task and opens the home screen for the user type, and failure
 * shows a snackbar. Back and destroy both cancel the running request.
 */
package br.com.quarovel.evotrack.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.utils.UtilSnackbar;

public class LoginActivity extends AppCompatActivity implements LoginContract.LoginView, View.OnClickListener{
    private EditText mUserName;
    private EditText mPasswordView;
    private EditText mCodeView;
    private View root_view;

    private LoginContract.Presenter presenter;

    private RelativeLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_login);

        presenter = new LoginPresenterImpl(this, new LoginIntractorImpl());

        // initProgressBar has to run after setContentView, because addContentView stacks the
        // spinner layer on top of the inflated layout.
        initProgressBar();

        initializeViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the spinner layer and cancels the in-flight request, so no result callback follows
        // once the user has gone back.
        if(presenter != null) presenter.cancelLogin();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    //INITIALIZE ADDITIONAL VIEWS
    private void initializeViews(){
        root_view = findViewById(R.id.root_view);
        mUserName = findViewById(R.id.act_login_name_edit_text);
        mPasswordView = findViewById(R.id.act_login_password_edit_text);
        mCodeView = findViewById(R.id.login_setup_code_view);

        TextView term = findViewById(R.id.terms_and_conditions);
        term.setMovementMethod(LinkMovementMethod.getInstance());

        View enterButton = findViewById(R.id.act_login_enter_button);
        enterButton.setOnClickListener(this);

        AppPreferencesHelper pref = AppPreferencesHelper.getInstance(this);
        mUserName.setText(pref.getUserNickname());
        mPasswordView.setText(pref.getUserPassword());
        // Prefilling the setup code keeps it across failed attempts; it is saved again only when
        // validation passes.
        mCodeView.setText(pref.getSetupCode());

        if(getIntent() != null && getIntent().getStringExtra(Common.REQUEST_MSG) != null) {
            sendMessageToUser(getIntent().getStringExtra(Common.REQUEST_MSG));
        }
    }

    private void initProgressBar() {
        // A large indeterminate spinner centered on a full-screen layer with the progress
        // background color, which covers the form while it is visible.
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progress.setIndeterminate(true);

        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(progress);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Starts hidden; showProgress and hideProgress toggle it.
        mProgressBar.setVisibility(View.INVISIBLE);
        addContentView(mProgressBar, params);
    }

    @Override
    public void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        Intent intent;
        Integer userType = AppPreferencesHelper.getInstance(this).getUserType();

        if(userType.equals(Common.USER_TYPE_CUSTOMER)){
            intent = new Intent(this, CustomerActivity.class);
        }else {
            intent = new Intent(this, MainActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(String message) {
        // Failure keeps the user on the form with every field intact for another try.
        sendMessageToUser(message);
    }

    @Override
    public void onClick(View v) {
        processLogin();
    }

    private void processLogin() {
        mUserName.setError(null);
        mPasswordView.setError(null);

        String nickname = mUserName.getText().toString();
        String password = mPasswordView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Both checks run before giving up, so both errors show at once; the nickname check runs
        // last, so when both fields are empty focus lands on the nickname.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password_field));
            focusView = mPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(nickname)  && nickname.length() <= 0) {
            mUserName.setError(getString(R.string.error_invalid_nickname_field));
            focusView = mUserName;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            //TENTA GUARDAR O CÓDIGO APENAS SE PASSOU NA VALIDAÇÃO DOS OUTROS CAMPOS
            String code = mCodeView.getText().toString().replaceAll("\\s+","").toLowerCase();
            Log.d("asd", code);
            // The code read above has all whitespace removed and is lowercased, so " AB 12 " is
            // saved as "ab12" before the login starts.
            AppPreferencesHelper.getInstance(this).setSetupCode(code);

            // Nickname and password are trimmed only here, after validation, so "  ana " is sent
            // as "ana".
            presenter.login(mUserName.getText().toString().trim(), mPasswordView.getText().toString().trim());
        }
    }

    private void sendMessageToUser(String message){
        // The snackbar is anchored to root_view, which initializeViews sets.
        UtilSnackbar.showMessage(this, root_view, message);
    }
}
