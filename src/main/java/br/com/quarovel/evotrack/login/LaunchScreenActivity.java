/*
 * Decides at startup whether to fetch a push token or to log in silently with stored credentials.
 * onCreate sets up the edge-to-edge window and the tinted spinner, builds a LoginPresenterImpl
 * over a LoginIntractorImpl, then calls initApp. With no saved token it asks Firebase for one,
 * saves it and opens LoginActivity. With a saved token it replays the stored nickname and password
 * through the presenter, which calls back showProgress, hideProgress and then onSuccess or
 * onFailure. Both login outcomes clear the task and finish this screen.
 */
package br.com.quarovel.evotrack.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.utils.UtilSnackbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class LaunchScreenActivity extends AppCompatActivity implements LoginContract.LoginView{

    private LoginContract.Presenter presenter;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transparent status bar and the flags that lay content out behind it are applied only
        // from API 21; older devices keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_launch_screen);

        initializeViews();

        // The presenter must exist before initApp runs, because the stored-token branch calls
        // presenter.login straight away.
        presenter = new LoginPresenterImpl(this, new LoginIntractorImpl());

        initApp();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running request and detaches this view, so a late result cannot navigate
        // away from a destroyed activity.
        presenter.onDestroy();
        super.onDestroy();
    }

    private void initializeViews(){
        mProgressBar = findViewById(R.id.launcher_activity_progress_bar);

        // Tints the spinner white through a wrapped copy of its indeterminate drawable, then sets
        // the unwrapped drawable back on the bar.
        Drawable progressBarDrawable = mProgressBar.getIndeterminateDrawable();
        Drawable wrapDrawable = DrawableCompat.wrap(progressBarDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, android.R.color.white));
        mProgressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));

        ImageView logo = findViewById(R.id.logo_view);

        // A failure to load the logo is only logged, and the screen carries on without it.
        try {
            logo.setImageDrawable(ResourceUtil.getDrawable(this, R.drawable.ic_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApp(){
        // A null token means no device token was ever saved; any saved token skips Firebase and
        // goes straight to the silent login.
        if (AppPreferencesHelper.getInstance(this).getToken() == null){
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String deviceToken = instanceIdResult.getToken();
                    AppPreferencesHelper.getInstance(LaunchScreenActivity.this).setToken(deviceToken);
                    // This screen is not finished here, so LoginActivity opens on top of it.
                    startActivity(new Intent(LaunchScreenActivity.this, LoginActivity.class));
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The spinner stops and the user stays on this screen with a short toast;
                    // nothing retries.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(LaunchScreenActivity.this, R.string.error_generate_token, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // If nickname or password were never saved they reach LoginIntractorImpl as null,
            // which fails at once, and onFailure then opens LoginActivity with that message.
            presenter.login(AppPreferencesHelper.getInstance(this).getUserNickname(),
                    AppPreferencesHelper.getInstance(this).getUserPassword());
        }
    }

    @Override
    public void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess() {
        Intent intent;
        // Picks the home screen from the user type saved by LoginIntractorImpl after a successful
        // response: customers go to CustomerActivity, every other type goes to MainActivity.
        Integer userType = AppPreferencesHelper.getInstance(this).getUserType();

        if(userType.equals(Common.USER_TYPE_CUSTOMER)){
            intent = new Intent(this, CustomerActivity.class);
        }else {
            intent = new Intent(this, MainActivity.class);
        }

        // Clearing the task leaves the home screen as the only activity, so Back from it leaves
        // the app instead of returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(String error) {
        UtilSnackbar.showMessage(this, mProgressBar, error);

        // The error travels as the REQUEST_MSG extra; LoginActivity shows it in a snackbar when it
        // is created, with the saved fields prefilled.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(Common.REQUEST_MSG, error);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
