/*
 * Screen that lists a vehicle's transmissions for a period. onCreate builds the toolbar, list and
 * a hidden full-screen progress overlay, then reads the vehicle and the two dates from the intent
 * and asks the presenter for the data. The presenter later calls showProgress, hideProgress,
 * onSuccess or onFailure here. With no extras or no vehicle, no request is made and the list stays
 * empty.
 */
package br.com.quarovel.evotrack.transmission.report;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.UtilSnackbar;
import br.com.quarovel.evotrack.utils.Utils;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import java.util.List;

public class TransmissionReportActivity extends AppCompatActivity implements TransmissionContract.TransmissionView {
    private RecyclerView recyclerView;
    private RelativeLayout mProgressBar;
    private View rootView;

    private TransmissionContract.Presenter presenter;
    private TransmissionAdapter transmissionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmission);

        initializeViews();
        initProgressBar();

        presenter = new TransmissionPresenterImpl(this, new TransmissionInteractorImpl());

        if (getIntent().getExtras() != null) {
            Vehicle vehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            String before_date = getIntent().getStringExtra(Common.EXTRA_BEFORE_DATE);
            String after_date = getIntent().getStringExtra(Common.EXTRA_AFTER_DATE);
            if (vehicle != null) {
                try {
                    getSupportActionBar().setTitle(vehicle.getDsc());
                    // The subtitle shows only the first date reformatted to dd/MM/yyyy; a parse
                    // failure is printed, leaves the subtitle unset, and the request below still
                    // runs.
                    String sub_title = DateUtils.stringDateConverter(before_date, "yyyy-MM-dd hh:mm:ss", "dd/MM/yyyy");
                    getSupportActionBar().setSubtitle(sub_title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ignition argument is passed as "0" for this screen.
                presenter.getTransmissions(String.valueOf(vehicle.getId()), before_date, after_date, "0");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy makes the presenter drop its view, so no later result
        // reaches a destroyed activity.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the screen; the call still falls through to the superclass result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        rootView = findViewById(R.id.root_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so the order of
        // these two lines matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.transmission_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        transmissionAdapter = new TransmissionAdapter();
        recyclerView.setAdapter(transmissionAdapter);
    }

    private void initProgressBar() {
        ProgressBar pBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pBar.setIndeterminate(true);

        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(pBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mProgressBar.setVisibility(View.GONE);
        // addContentView layers the overlay over the inflated layout at full size; it starts GONE
        // and only showProgress makes it visible, covering the list beneath.
        addContentView(mProgressBar, params);
    }

    @Override
    public void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(List<Transmission> transmissions) {
        // The adapter keeps this list and redraws every row.
        transmissionAdapter.addAll(transmissions);
    }

    @Override
    public void onFailure(String msg) {
        UtilSnackbar.showMessage(this, rootView, msg);
        // Any failure, including an empty period, shows the message and then passes 2000 to
        // Utils.closeActivity to close this screen.
        Utils.closeActivity(this, 2000);
    }
}
