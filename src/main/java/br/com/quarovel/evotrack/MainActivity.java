/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a content frame that starts on
 * VehicleFragment, and a footer with the app version. In onCreate, the drawer header shows the
 * customer name and the change-customer entry for customer users, or the user nickname for any
 * other user type, both read from AppPreferencesHelper. Drawer selections either swap the fragment
 * through initFragment, start another activity, log out by clearing stored preferences, or open a
 * contact dialog. The contact dialog routes each choice to e-mail, dialer or WhatsApp through the
 * parallel talk_list resource arrays.
 */
package br.com.quarovel.evotrack;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.login.LoginActivity;
import br.com.quarovel.evotrack.maps.AllVehiclesMap;
import br.com.quarovel.evotrack.utils.Utils;
import br.com.quarovel.evotrack.vehicles.VehicleFragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{


    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets vector drawables be used through resource-backed drawables on older platform
        // versions; it is set before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows no activity label.
        getSupportActionBar().setTitle(null);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // The toggle syncs the hamburger icon with the drawer state; syncState must run after the
        // listener is set so the icon matches a drawer restored open or closed.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        TextView customerNameHeader = header.findViewById(R.id.customer_name);


        // The header text and the change-customer menu entry depend on the stored user type; the
        // entry is only made visible for customer users.
        if (AppPreferencesHelper.getInstance(this).getUserType().equals(Common.USER_TYPE_CUSTOMER)){
            customerNameHeader.setText(AppPreferencesHelper.getInstance(this).getCustomerName());
            setVisibleChangeCustomer();
        }else{
            customerNameHeader.setText(AppPreferencesHelper.getInstance(this).getUserNickname());
        }

        // Passes no arguments, so initFragment skips setArguments.
        initFragment(VehicleFragment.class, null);
        footerHelper();
    }



    @Override
    public void onBackPressed() {
        // Fragments are added to the back stack in initFragment, but back here only closes an open
        // drawer or finishes the activity; it never pops fragments.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Stays null for any id not matched below; initFragment then hits a NullPointerException
        // from newInstance, which its catch swallows, and the item is still checked and the drawer
        // closed.
        Class fragmentClass = null;

        switch (item.getItemId()){
            case R.id.nav_item_exit:
                // Logout resets each stored identity field (password, user id, name, type,
                // customer id and name) before going back to login, so a restart does not find the
                // previous session.
                AppPreferencesHelper.getInstance(this).setUserPassword(null);
                AppPreferencesHelper.getInstance(this).setUserId(-1);
                AppPreferencesHelper.getInstance(this).setUserName(null);
                AppPreferencesHelper.getInstance(this).setUserType(-1);
                AppPreferencesHelper.getInstance(this).setCustomerId(null);
                AppPreferencesHelper.getInstance(this).setCustomerName(null);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;

            case R.id.nav_item_change_customer:

                Intent intent = new Intent(this, CustomerActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing CustomerActivity in the task is
                // brought forward and activities above it are removed, instead of a new copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;

            case R.id.nav_item_all_vehicles:
                // Opened on top without finishing, so back returns to this screen.
                startActivity(new Intent(this, AllVehiclesMap.class));
                return true;

            case R.id.nav_item_cars:
                fragmentClass = VehicleFragment.class;
                break;

            case R.id.nav_item_talk_to:
                // Opens a dialog and returns early, leaving the checked item, title and drawer as
                // they were.
                talkToDialog();
                return true;

        }

        initFragment(fragmentClass, null);

        // Only the fragment-switching cases reach here, so only they mark the item checked and
        // take its title.
        item.setChecked(true);
        setTitle(item.getTitle());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return  true;
    }


    /**
     * Builds the fragment by reflection, so fragmentClass must have a public no-argument
     * constructor. Any failure, including a null class, is caught and printed, and the current
     * fragment is left in place.
     */
    private void initFragment (Class fragmentClass, Bundle arguments) {

        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            if (arguments != null) fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
            transaction.replace(R.id.content_frame, fragment);
            // Each replace is pushed on the back stack, so repeated picks of the same item stack
            // more entries.
            transaction.addToBackStack(null);
            // Unlike commit, this does not throw when run after the activity state was saved, at
            // the cost of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void talkToDialog() {

        // The four arrays are parallel and read by the dialog's position index, so they must hold
        // the same number of entries in the same order.
        String[] entriesList = getResources().getStringArray(R.array.talk_list);
        final String[] entriesListKey = getResources().getStringArray(R.array.talk_list_key);
        final int[] entriesListType = getResources().getIntArray(R.array.talk_list_types);
        // The TypedArray is recycled inside the ArrayAdapterWithIcon constructor after its ids are
        // copied, so it must not be used after that call.
        final TypedArray entriesListIcon = getResources().obtainTypedArray(R.array.talk_list_icons);

        ListAdapter adapter = new ArrayAdapterWithIcon(this, entriesList, entriesListIcon);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Falar com ");
        // which is the tapped row position, used to look up both the contact type and its key,
        // such as the address or number.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 0 = e-mail, 1 = phone, 2 = WhatsApp
                switch (entriesListType[which]){

                    case 0:
                        toEmail(entriesListKey[which]);
                        break;

                    case 1:
                        toPhone(entriesListKey[which]);
                        break;

                    case 2:
                        toWhatsapp(entriesListKey[which]);
                        break;

                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void toWhatsapp(String number){

        if (Utils.isPackageInstalled(MainActivity.this, Common.WHATSAPP_PACKAGE)) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName(Common.WHATSAPP_PACKAGE, "com.whatsapp.Conversation"));
            number = PhoneNumberUtils.stripSeparators(number);
            number = number + "@s.whatsapp.net";
            sendIntent.putExtra("jid", number);
            startActivity(sendIntent);
        } else {
            Toast.makeText(MainActivity.this, R.string.error_package_whatsapp, Toast.LENGTH_SHORT).show();
        }

    }

    private void toPhone(String number){

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. If no app handles it, a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getBaseContext(), R.string.error_dial_phone, Toast.LENGTH_SHORT).show();
        }
    }

    private void toEmail(String email){

        // EXTRA_EMAIL must be a String array, even for a single recipient.
        String[] addresses = {email};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[APLICATIVO]");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);

        try {
            // The chooser lets the user pick the mail app; the subject is fixed and the body is
            // left empty.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.event_activity_send_email)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getBaseContext(), R.string.event_error_send_email, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Adapter for the contact dialog that shows each label from select_dialog_item with an icon on
     * its start side, taken by position from a list of drawable ids.
     */
    public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

        private List<Integer> images;

        ArrayAdapterWithIcon(Context context, String[] items, TypedArray talkListIconsArray) {

            super(context, android.R.layout.select_dialog_item, items);
            images = new ArrayList<Integer>() {
                {
                    // Copies every icon id out of the TypedArray so it can be recycled right
                    // after; an entry that is not a resource is stored as -1.
                    for (int i = 0; i < talkListIconsArray.length(); i++){
                        add(talkListIconsArray.getResourceId(i, -1));
                    }
                }
            };
            talkListIconsArray.recycle();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            TextView textView = (TextView) row.findViewById(android.R.id.text1);
            // images.get(position) assumes the icon array has at least as many entries as the
            // label array.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
            // Converts 12dp to pixels for the current density; for example, at density 2.0 this
            // gives 24 pixels of padding between icon and text.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

            textView.setCompoundDrawablePadding(dp);
            return row;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Used when an intent is delivered to the running activity, such as one carrying a
        // message. The title and body extras are shown in a dialog.
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                try {
                    extras.getString(Common.ACTION);
                    Utils.showMessageDialog(this,
                            extras.getString(Common.EXTRA_TITLE),
                            extras.getString(Common.EXTRA_BODY)
                    );


                    // Clears the stored intent so a later getIntent does not return this message
                    // again.
                    setIntent(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

    }

    private void setVisibleChangeCustomer(){
        MenuItem nav_item_change_customer = navigationView.getMenu().findItem(R.id.nav_item_change_customer);
        nav_item_change_customer.setVisible(true);
    }

    private void footerHelper() {

        // These stay null if the package lookup fails, and the footer then shows the text null in
        // their place.
        String versionName = null;
        String versionCode = null;
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds the footer from a developer credit, the version name and the version code; for
        // example, name 1.4 and code 12 give a text ending in V1.4b12.
        final String footer = "Desenvolvido por Northwind Labs - V" + versionName + "b" + versionCode;
        final TextView footerView = findViewById(R.id.footer_helper);
        footerView.setText(footer);

    }
}
