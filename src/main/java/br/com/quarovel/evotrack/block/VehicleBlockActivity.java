/*
 * Acts as the view side of a presenter and interactor split for one vehicle's lock screen.
 * onCreate builds the views, reads the vehicle from the launching intent, creates the presenter
 * and asks it for the status right away. Later status requests come from the refresh item, the
 * broadcast receiver or a successful command, and each is the same presenter call with the vehicle
 * id as a string. The presenter answers through the progress and success or failure methods here,
 * and onDestroy detaches it so results that arrive later are dropped.
 */
package br.com.quarovel.evotrack.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.utils.UtilSnackbar;
import br.com.quarovel.evotrack.vehicles.Vehicle;

/**
 * Screen that shows one vehicle's lock state and sends lock or unlock commands through the
 * presenter. Until it is destroyed, it also reloads the status whenever a status broadcast arrives.
 */
public class VehicleBlockActivity extends AppCompatActivity implements VehicleBlockContract.VehicleBlockView, View.OnClickListener{

    /**
     * Created in onCreate with this activity as its view and detached in onDestroy.
     */
    private VehicleBlockPresenterImpl presenter;
    /**
     * Filled from the intent extras in initializeViews; its id is sent with every status and
     * command request.
     */
    private Vehicle vehicle;

    /**
     * Anchor view for every snackbar message.
     */
    private View rootView;
    private ImageView blockImage;
    private TextView blockStatus;
    private TextView blockHelper;
    /**
     * Full-window overlay holding a spinner, stacked over the content and toggled by showProgress
     * and hideProgress.
     */
    private RelativeLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_block );

        // Must run before the presenter request, because it sets vehicle, whose id is read two
        // lines below.
        initializeViews();
        initProgressBar();

        presenter = new VehicleBlockPresenterImpl(this);
        presenter.getStatus(String.valueOf(vehicle.getId()));

        // Registered once, so pushes also reach the screen while it is stopped. The action string
        // must match the one used by the sender of the status broadcast, or nothing is received.
        IntentFilter iff = new IntentFilter(Common.INTENT_BLOCK_STATUS_UPDATE);
        registerReceiver(pushStatusReceiver, iff);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.block_menu, menu);

        // Tints the first menu item's icon; mutate() gives this drawable its own state, so the
        // color filter does not spread to other uses of the same icon resource.
        Drawable drawable = menu.getItem(0).getIcon();
        drawable.mutate();
        drawable.setColorFilter(getResources().getColor(R.color.nav_icon), PorterDuff.Mode.SRC_IN);

        return true;
    }

    @Override
    public void onDestroy(){
        // Detaching the presenter first makes any response that arrives after this point get
        // ignored instead of updating destroyed views.
        presenter.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only printed and teardown continues.
        try {
            unregisterReceiver(pushStatusReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Reloads the lock status when a status update broadcast arrives
    private BroadcastReceiver pushStatusReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getStatus(String.valueOf(vehicle.getId()));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in initializeViews, just closes the screen.
            case android.R.id.home:
                finish();
                return true;

            // The result arrives later, through onStatusRequestSuccess or onStatusRequestFailure.
            case R.id.action_refresh:
                presenter.getStatus(String.valueOf(vehicle.getId()));
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initProgressBar(){
        // Large indeterminate spinner centred in a layout that fills the window over a
        // progress_background color.
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pb.setIndeterminate(true);

        mProgressBar = new RelativeLayout(this);
        mProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_background));
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.addView(pb);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mProgressBar.setVisibility(View.GONE);

        // addContentView adds the overlay as an extra child of the content, on top of the layout
        // set in onCreate.
        addContentView(mProgressBar, layoutParams);
    }


    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_vehicle_block);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setSubtitle(R.string.title_activity_vehicle_block);

        rootView = findViewById(R.id.root_view);

        blockImage = (ImageView) findViewById(R.id.block_image);
        blockStatus = (TextView)findViewById(R.id.block_status);
        blockHelper = (TextView)findViewById(R.id.block_helper);

        TextView know_more = (TextView)findViewById(R.id.lock_know_more);
        // LinkMovementMethod makes the links inside this text clickable.
        know_more.setMovementMethod(LinkMovementMethod.getInstance());

        // Both buttons share onClick, which tells them apart by id.
        findViewById(R.id.lock_button).setOnClickListener(this);
        findViewById(R.id.unlock_button).setOnClickListener(this);

        // The plate becomes the toolbar title only when the intent carries extras.
        if (getIntent().getExtras() != null) {
            vehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            this.getSupportActionBar().setTitle(vehicle.getPlate());
        }
    }

    @Override
    public void showProgress() {

        // The null check covers calls made before initProgressBar has run.
        if (mProgressBar != null ) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {

        if (mProgressBar != null ) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStatusRequestSuccess(Boolean statusBlock, String statusHelper) {

        // true shows the closed lock image and the first status text; false shows the open lock
        // and the second.
        if (statusBlock){
            blockImage.setImageDrawable(ResourceUtil.getDrawable(this,R.drawable.ic_lock_close));
        }else{
            blockImage.setImageDrawable(ResourceUtil.getDrawable(this,R.drawable.ic_lock_open));
        }

        blockStatus.setText(statusBlock? "Bloqueado" : "Desbloqueado");
        // statusHelper is the line the presenter builds from the last command's type and value.
        blockHelper.setText(statusHelper);
    }

    @Override
    public void onCmdRequestSuccess(VehicleBlockCmdResponse response) {

        // Shows the server's message, then reads the status again so the screen reflects the
        // command's effect.
        UtilSnackbar.showMessage(this,rootView,response.getMsg());

        presenter.getStatus(String.valueOf(vehicle.getId()));
    }

    @Override
    public void onStatusRequestFailure(String message) {

        // The message is either the server's error text or the service's fixed fallback text.
        UtilSnackbar.showMessage(this,rootView,message);
    }

    @Override
    public void onCmdRequestFailure(String message) {

        UtilSnackbar.showMessage(this,rootView,message);
    }

    @Override
    public void onClick(View v) {

        // The lock button sends command "1" and the unlock button sends "0", both for the vehicle
        // from the intent; any other id does nothing.
        switch (v.getId()){

            case R.id.lock_button:

                presenter.setCmd(String.valueOf(vehicle.getId()),"1");
                break;

            case R.id.unlock_button:

                presenter.setCmd(String.valueOf(vehicle.getId()),"0");
                break;
        }
    }
}
