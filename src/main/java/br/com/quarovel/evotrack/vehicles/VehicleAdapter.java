/*
 * Feeds vehicles into a RecyclerView in one of two row layouts, picked by a stored view-type
 * preference, and narrows the rows with a text filter. It keeps the full list from addAll and a
 * shown list; every position, count and bind reads the shown list. Filtering works on the full
 * list off the main thread, and publishResults swaps in the shown list. The preference is read
 * again in onBindViewHolder to choose which holder cast to use. Row, icon and map clicks go to the
 * listener as a vehicle and a selection code: 1 to 5 for the icons, 0 for the map and -1 for a
 * plain row.
 */
package br.com.quarovel.evotrack.vehicles;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full list, as last given to addAll; filtering always starts from here.
     */
    private List<Vehicle> listItems = new ArrayList<>();
    /**
     * Shown list; positions used by binding, get and getItemCount index into this list.
     */
    private List<Vehicle> filterListItems = new ArrayList<>();

    /**
     * Gets every click from both holder types; holders check it for null before each call.
     */
    private VehicleItemClickListener vehicleItemClickListener;


    VehicleAdapter(VehicleItemClickListener vehicleItemClickListener) {

        this.vehicleItemClickListener = vehicleItemClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The preference read here must still give the same answer in onBindViewHolder, because
        // binding casts the holder to the type the preference selects at that moment.
        if (AppPreferencesHelper.getInstance(parent.getContext()).getTypeView()) {

            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.vehicle_item_layout, parent, false);

            return new VehicleViewHolder(view);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.normal_vehicle_item_layout, parent, false);

            return new NormalVehicleViewHolder(view);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Null entries are skipped, so their row keeps whatever the holder last showed.
        Vehicle vehicle = filterListItems.get(position);

        if (vehicle != null) {
            if(AppPreferencesHelper.getInstance(holder.itemView.getContext()).getTypeView()){
            ((VehicleViewHolder) holder).bindData(filterListItems.get(position));
            }else {
                ((NormalVehicleViewHolder) holder).bindData(filterListItems.get(position));
            }
        }


    }


    @Override
    public int getItemCount() {

        // Gives 0 when the shown list is null.
        return filterListItems != null ? filterListItems.size() : 0;

    }

    /**
     * After this both fields refer to the same list that was passed in, so the shown rows are the
     * full set and any earlier filter result is replaced until filtering runs again.
     */
    public void addAll(List<Vehicle> newItems) {

        listItems = new ArrayList<>();
        filterListItems = new ArrayList<>();

        listItems = newItems;
        filterListItems = newItems;

        notifyDataSetChanged();
    }

    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // This runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults on the main thread.
                List<Vehicle> result;

                if (charString.isEmpty()) {

                    // Empty text gives back the full list itself, not a copy.
                    result = listItems;

                } else {

                    List<Vehicle> filteredList = new ArrayList<>();
                    for (Vehicle row : listItems) {

                        // Case-insensitive substring match on description or plate; for example
                        // the text "abc" keeps a vehicle whose plate is "ABC1234".
                        if (row.getDsc().toLowerCase().contains(charString.toLowerCase()) || row.getPlate().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The value stored by performFiltering is cast back to an ArrayList before it
                // becomes the shown list.
                filterListItems = (ArrayList<Vehicle>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up by position in the shown list, so a position taken from the visible rows gives the
     * vehicle on screen.
     */
    public Vehicle get(int position) {

        return filterListItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so it changes when filtering or reloading moves a
        // vehicle.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder is only reused for the same position.
        // A filter or a reload can still put another vehicle at that position.
        return position;
    }

    /**
     * Detailed row with a small non-interactive map; five icons report selections 1 to 5 and a tap
     * on the map reports 0.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder
            implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {

        private TextView speedView;
        private TextView nameView;
        private TextView dateView;
        private TextView statusView;
        /**
         * Loaded once per holder and reused as the status text's trailing icon on every bind.
         */
        Drawable drawable;

        private ImageView anchorIconView;


        private View blockView;

        private Vehicle vehicle;

        private MapView mapView;
        /**
         * Null until onMapReady runs, which can be before or after the first bindData; both paths
         * check it.
         */
        private GoogleMap mMap;

        VehicleViewHolder(@NonNull View itemView) {

            super(itemView);
            anchorIconView = itemView.findViewById(R.id.lay_vehicle_anchor_icon);
            nameView = itemView.findViewById(R.id.lay_vehicle_name);
            speedView = itemView.findViewById(R.id.lay_vehicle_speed);
            dateView = itemView.findViewById(R.id.lay_vehicle_date);

            mapView = itemView.findViewById(R.id.map);

            // All five icons share this holder as their listener, and onClick tells them apart by
            // view id.
            itemView.findViewById(R.id.item_image_detailed_route).setOnClickListener(this);
            itemView.findViewById(R.id.item_image_stops_route).setOnClickListener(this);
            itemView.findViewById(R.id.item_image_transmission).setOnClickListener(this);
            itemView.findViewById(R.id.item_image_anchor).setOnClickListener(this);

            blockView = itemView.findViewById(R.id.item_image_block);
            blockView.setOnClickListener(this);

            statusView = itemView.findViewById(R.id.lay_vehicle_status);

            if (mapView != null) {
                // Initialise the MapView
                mapView.onCreate(null);
                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }

            drawable = ResourceUtil.getDrawable(itemView.getContext(), R.drawable.ic_ignition);
            speedView.setCompoundDrawablesWithIntrinsicBounds(null, null,ResourceUtil.getDrawable(itemView.getContext(), R.drawable.ic_speed), null);
        }

        /**
         * Fills the row from the vehicle and keeps it so later clicks and the map refer to the
         * current item.
         */
        void bindData(Vehicle item) {

            this.vehicle = item;

            nameView.setText(item.getDsc());


            String formatSpeed = item.getSpeed() + " Km/h";

            speedView.setText(formatSpeed);

            String dateString = DateUtils.serverToUsr(item.getDth());
            dateView.setText(dateString);

            // The block icon shows only when the vehicle's block flag is 1 and the stored setup
            // code equals this fixed value; in all other cases it is removed from the layout.
            if (item.getBlock() == 1 && AppPreferencesHelper.getInstance(itemView.getContext()).getSetupCode().equals("vgt1185")) {
                blockView.setVisibility(View.VISIBLE);
            } else {
                blockView.setVisibility(View.GONE);
            }

            if (item.getAnchor() == 1) {
                anchorIconView.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift between
                // anchored and unanchored vehicles.
                anchorIconView.setVisibility(View.INVISIBLE);
            }


            if(item.getIgnition()){
                statusView.setText("Ligado");
            }else {
                statusView.setText("Desligado");
            }
            statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable, null);

            // A filter or a reload can bind another vehicle to a holder whose map is ready.
            if (mMap != null) {
                // Clearing first removes the previous vehicle's marker, so only one marker is
                // drawn.
                mMap.clear();
                updateMapContents();
            }
        }

        /**
         * The marker is drawn here from whatever vehicle is bound when the map becomes ready, and
         * again on each later bind.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {

            // Map clicks are routed to onMapClick, and with gestures off the map cannot be panned
            // or zoomed inside the row.
            MapsInitializer.initialize(itemView.getContext());
            mMap = googleMap;
            mMap.setOnMapClickListener(this);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setAllGesturesEnabled(false);

            if (vehicle != null) {
                if (mMap != null) {
                    updateMapContents();
                }
            }
        }

        /**
         * Needs mMap to be non-null; both callers check it before calling.
         */
        private void updateMapContents() {

            // Direction is scaled by 45 to get the marker rotation, so a direction of 3 gives 135
            // degrees.
            float degrees = vehicle.getDirection() * 45;

            if (vehicle != null) {
                // The marker is anchored at its centre, so the rotation turns it about the
                // vehicle's own position.
                mMap.addMarker(new MarkerOptions()
                        .anchor(.5f, .5f)
                        .icon(vehicle.getTypeForMap(itemView.getContext()))
                        .position(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()))
                        .rotation(degrees));
                // Centres the map on the same point at zoom 10 without animation.
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()), 10f));
            }
        }

        @Override
        public void onClick(View v) {

            // Clicks before the first bindData, or with no listener, are ignored.
            if (vehicleItemClickListener != null && vehicle != null) {
                switch (v.getId()) {

                    case R.id.item_image_detailed_route:
                        vehicleItemClickListener.onVehicleItemClicked(vehicle, 1);
                        break;

                    case R.id.item_image_stops_route:
                        vehicleItemClickListener.onVehicleItemClicked(vehicle, 2);

                        break;

                    case R.id.item_image_transmission:
                        vehicleItemClickListener.onVehicleItemClicked(vehicle, 3);

                        break;

                    case R.id.item_image_anchor:
                        vehicleItemClickListener.onVehicleItemClicked(vehicle, 4);

                        break;

                    // Only reachable while the block icon is visible, which bindData allows for a
                    // single setup code.
                    case R.id.item_image_block:
                        vehicleItemClickListener.onVehicleItemClicked(vehicle, 5);

                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onMapClick(LatLng latLng) {

            if (vehicleItemClickListener != null && vehicle != null) {

                vehicleItemClickListener.onVehicleItemClicked(vehicle, 0);
            }
        }
    }


    /**
     * Compact row with no map; a tap anywhere on it reports selection -1.
     */
    public class NormalVehicleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView statusIconView;
        private ImageView alertIconView;
        private TextView nameView;
        private TextView speedView;
        private TextView placeView;
        private TextView dateView;
        private Vehicle vehicle;

        NormalVehicleViewHolder(@NonNull View itemView) {

            super(itemView);

            statusIconView = itemView.findViewById(R.id.lay_vehicle_status_icon);
            alertIconView = itemView.findViewById(R.id.lay_vehicle_alert_icon);
            nameView = itemView.findViewById(R.id.lay_vehicle_name);
            placeView = itemView.findViewById(R.id.lay_vehicle_place);
            speedView = itemView.findViewById(R.id.lay_vehicle_speed);
            dateView = itemView.findViewById(R.id.lay_vehicle_date);
            // The whole row is the click target, unlike the detailed holder where each icon has
            // its own code.
            itemView.setOnClickListener(this);
        }

        void bindData(Vehicle item) {

            this.vehicle = item;

            nameView.setText(item.getDsc());


            String formatSpeed = item.getSpeed() + " Km/h";
            String formatPlace = item.getLocation();

            placeView.setText(formatPlace);
            speedView.setText(formatSpeed);

            String dateString = DateUtils.serverToUsr(item.getDth());

            dateView.setText(dateString);

            // This is overwritten by the branch below; the icon is shown when either anchor flag
            // is 1 and removed from the layout otherwise.
            alertIconView.setVisibility(View.INVISIBLE);

            if (item.getAnchor() == 1 || item.getPermanentAnchor() == 1) {

                alertIconView.setImageResource(R.drawable.ic_anchor_holder);
                alertIconView.setVisibility(View.VISIBLE);

            } else {
                alertIconView.setVisibility(View.GONE);
            }




            // The drawable is loaded again on each bind and then tinted, green when ignition is on
            // and red when off.
            statusIconView.setImageDrawable(ResourceUtil.getDrawable(itemView.getContext(), R.drawable.ic_ignition));

            if (item.getIgnition()) {

                statusIconView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.green));

            } else {

                statusIconView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.red));

            }

        }


        @Override
        public void onClick(View v) {

            if (vehicleItemClickListener != null && vehicle != null) {

                vehicleItemClickListener.onVehicleItemClicked(vehicle, -1);
            }
        }
    }

}
