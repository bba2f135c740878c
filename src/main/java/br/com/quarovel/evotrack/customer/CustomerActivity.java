/*
 * This screen lists the customers and lets the user pick one or log out. onCreate builds the list
 * and a hidden full-screen progress overlay, then creates the presenter and asks it for customers.
 * The presenter calls back showProgress, onSuccess or onFailure, then hideProgress. Each change in
 * the search box filters the adapter. Tapping a row stores that customer in the preferences helper
 * and opens MainActivity. onDestroy passes through to the presenter so that a request still
 * running is cancelled.
 */
package br.com.quarovel.evotrack.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.login.LoginActivity;
import br.com.quarovel.evotrack.utils.UtilSnackbar;

import java.util.List;

public class CustomerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        CustomerContract.CustomerView {
    private CustomerAdapter mCustomerAdapter;
    private RelativeLayout mProgressBar;
    private SearchView searchView;

    private View root_view;

    // Presenter
    private CustomerContract.Presenter presenter;

    /**
     * The adapter calls this when a row is tapped. It stores the description and id as strings
     * through the preferences helper before it opens MainActivity.
     */
    private CustomerItemClickListener customerItemClickListener = new CustomerItemClickListener() {
        @Override
        public void onCustomerItemClicked(Customer customer) {
            AppPreferencesHelper.getInstance(CustomerActivity.this).setCustomerName(String.valueOf(customer.getDescription()));
            AppPreferencesHelper.getInstance(CustomerActivity.this).setCustomerId(String.valueOf(customer.getId()));

            // Navigate directly to MainActivity
            Intent intent = new Intent(CustomerActivity.this, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, the
            // activities above it, this one included, are removed. The existing MainActivity then
            // gets the intent through onNewIntent instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        // This must run before the presenter is created, because onSuccess calls
        // mCustomerAdapter.addAll without a null check.
        initializeViews();
        // Built before getCustomers runs, because getCustomers calls showProgress at once. If the
        // overlay were missing, the null check there would just skip the spinner.
        initProgressBar();

        // The presenter keeps this activity as its view until onDestroy clears it.
        presenter = new CustomerPresenterImpl(this, new CustomerIntractorImpl());
        presenter.getCustomers();
    }

    private void initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);

        // A RelativeLayout with a background colour wraps the spinner, so it covers and dims the
        // whole screen while it is visible.
        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mProgressBar.setVisibility(View.GONE);
        // addContentView puts the overlay on top of the inflated layout instead of inside it. The
        // overlay starts GONE.
        addContentView(mProgressBar, params);
    }

    private void initializeViews() {
        // get the reference of Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_customer);
        setSupportActionBar(toolbar);

        // This is the anchor view for the error snackbar in onFailure.
        root_view = findViewById(R.id.root_view);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.customer_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mCustomerAdapter = new CustomerAdapter(customerItemClickListener);
        recyclerView.setAdapter(mCustomerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_menu, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        // searchView is set only once the options menu exists, which is why onBackPressed checks
        // it for null.
        searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                // The tap is consumed here. The search itself runs through onQueryTextChange.
                return true;

            case R.id.action_logout:
                // Clear the stored password
                AppPreferencesHelper.getInstance(CustomerActivity.this).setUserPassword(null);
                Intent intent = new Intent(CustomerActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing this screen keeps Back on the login screen from returning to the
                // customer list.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView != null) {
            searchView.clearFocus();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // This goes first so that the presenter cancels the request and drops its reference to
        // this view before the activity is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling, because
        // filtering already happened as the text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // This runs on each keystroke. Empty text brings back the full list. The result arrives
        // later through the filter's publishResults.
        mCustomerAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void showProgress() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(List<Customer> customerList) {
        // The loaded list replaces whatever the adapter held before.
        mCustomerAdapter.addAll(customerList);
    }

    @Override
    public void onFailure(String errorMessage) {
        UtilSnackbar.showMessage(CustomerActivity.this, root_view, errorMessage);
    }
}
