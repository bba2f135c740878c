/*
 * Holds one vehicle's latest tracking state, filled by Gson from JSON keys that @SerializedName
 * maps onto differently named fields, such as date to dth and name to dsc. Helper methods turn the
 * integer flags and codes into booleans, a map icon and a compass name. The class is Parcelable so
 * an instance can cross Android component boundaries, and writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package br.com.quarovel.evotrack.vehicles;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.gson.annotations.SerializedName;

public class Vehicle implements Parcelable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("ignition")
    private Integer ignition;

    @SerializedName("speed")
    private Integer speed;

    /**
     * Kept as the server's date string; no parsing happens here.
     */
    @SerializedName("date")
    private String dth;

    @SerializedName("location")
    private String local;

    /**
     * Boxed, so a coordinate missing from the JSON stays null rather than 0.
     */
    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("name")
    private String dsc;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("block")
    private Integer block;

    @SerializedName("type")
    private Integer type;

    @SerializedName("anchor")
    private Integer tmp_anchor;

    /**
     * Has a getter but no setter, so it is only filled by Gson or by the Parcel constructor.
     */
    @SerializedName("permanent_anchor")
    private Integer permanent_anchor;

    /**
     * A code from 0 to 7 that the static getDirection turns into a name.
     */
    @SerializedName("direction")
    private Integer direction;

    @SerializedName("event")
    private Integer event;

    @SerializedName("plate")
    private String plate;

    @SerializedName("driver")
    private String driveName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * True only when ignition equals 1. The field must be non-null, because the comparison unboxes
     * it.
     */
    public Boolean getIgnition() {
        return ignition == 1;
    }

    public void setIgnition(Integer ignition) {
        this.ignition = ignition;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getDth() {
        return dth;
    }

    public void setDth(String dth) {
        this.dth = dth;
    }

    public String getLocation() {
        return local;
    }

    public void setLocation(String local) {
        this.local = local;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getBlock() {
        return block;
    }

    /**
     * Follows the same rule as getIgnition: only a block value of 1 counts, and a null block
     * cannot be compared.
     */
    public Boolean hasBlock() {
        return this.block == 1;
    }

    public void setBlock(Integer block) {
        this.block = block;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDriveName() {
        return driveName;
    }

    public void setDriveName(String driveName) {
        this.driveName = driveName;
    }

    public Integer getAnchor() {
        return tmp_anchor;
    }

    public Integer getPermanentAnchor() {
        return permanent_anchor;
    }

    public void setAnchor(Integer anchor) {
        this.tmp_anchor = anchor;
    }

    public BitmapDescriptor getTypeForMap(Context context) {
        // Codes 1 to 4 pick the car, truck, motorcycle and bus icons, and any other code falls
        // back to the car icon. type must be set, since switching on a null Integer throws.
        switch (type) {
            case 1:
                return ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_car_map);
            case 2:
                return ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_truck_map);
            case 3:
                return ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_motorcycle_map);
            case 4:
                return ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_bus_map);
        }
        return ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_car_map);
    }

    /**
     * Static, so any raw code can be named. Codes 0 to 7 walk the eight compass points clockwise
     * from north in Portuguese, so 2 gives Leste, and any other code gives an empty string. A null
     * argument throws when the switch unboxes it.
     */
    public static String getDirection(Integer direction) {
        switch (direction) {
            case 0:
                return "Norte";
            case 1:
                return "Nordeste";
            case 2:
                return "Leste";
            case 3:
                return "Sudeste";
            case 4:
                return "Sul";
            case 5:
                return "Sudoeste";
            case 6:
                return "Oeste";
            case 7:
                return "Noroeste";
        }
        return "";
    }

    @Override
    public String toString() {
        // Prints the raw field values, with the anchor label standing for tmp_anchor.
        return "Vehicle{" +
                "id=" + id +
                ", ignition=" + ignition +
                ", speed=" + speed +
                ", dth='" + dth + '\'' +
                ", local='" + local + '\'' +
                ", longitude=" + longitude +
                ", dsc='" + dsc + '\'' +
                ", latitude=" + latitude +
                ", block=" + block +
                ", type=" + type +
                ", anchor=" + tmp_anchor +
                ", permanent_anchor=" + permanent_anchor +
                ", direction=" + direction +
                ", event=" + event +
                ", plate='" + plate + '\'' +
                ", driveName='" + driveName + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each boxed number, so null Integer and Double fields
        // survive the round trip; writeString also carries null.
        dest.writeValue(this.id);
        dest.writeValue(this.ignition);
        dest.writeValue(this.speed);
        dest.writeString(this.dth);
        dest.writeString(this.local);
        dest.writeValue(this.longitude);
        dest.writeString(this.dsc);
        dest.writeValue(this.latitude);
        dest.writeValue(this.block);
        dest.writeValue(this.type);
        dest.writeValue(this.tmp_anchor);
        dest.writeValue(this.permanent_anchor);
        dest.writeValue(this.direction);
        dest.writeValue(this.event);
        dest.writeString(this.plate);
        dest.writeString(this.driveName);
    }

    /**
     * Allows an empty instance to be built and then filled field by field through the setters.
     */
    public Vehicle() {
    }

    protected Vehicle(Parcel in) {
        // Reads must mirror the write order exactly, because reading out of order or skipping a
        // field shifts every later value and breaks the casts.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ignition = (Integer) in.readValue(Integer.class.getClassLoader());
        this.speed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dth = in.readString();
        this.local = in.readString();
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.dsc = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.block = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tmp_anchor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.permanent_anchor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.direction = (Integer) in.readValue(Integer.class.getClassLoader());
        this.event = (Integer) in.readValue(Integer.class.getClassLoader());
        this.plate = in.readString();
        this.driveName = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild Vehicle objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
