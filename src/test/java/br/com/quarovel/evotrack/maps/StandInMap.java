/*
 * Lets map-drawing code run without Google Play services by answering a mocked GoogleMap and
 * recording what it receives. The two factories' static mocks return mocks labelled in names, and
 * moveCamera, animateCamera and setIcon look those labels up, so camera moves and icons reach
 * tests as plain strings. Markers, polylines and circles are stored when added, and clear()
 * empties those three lists. Each instance must be closed, because Mockito rejects a second static
 * mock of the same class on a thread while one is still open.
 */
package br.com.quarovel.evotrack.maps;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mockito.MockedStatic;
import org.mockito.invocation.InvocationOnMock;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A stand-in GoogleMap recording what reaches it: markers with their icon's drawable name, route
 * points, circles, and camera moves as "newLatLngBounds[bounds, 30]". The factories' static calls
 * are stood in on this thread only, so AsyncTask bodies are posted to its main looper.
 */
public final class StandInMap implements AutoCloseable {

    public final GoogleMap map = mock(GoogleMap.class);
    public final UiSettings ui = mock(UiSettings.class);
    public final List<Marker> markers = new ArrayList<>();
    /**
     * The options each marker was added with, so tests can read its rotation and flatness; clear()
     * leaves these entries in place.
     */
    public final Map<Marker, MarkerOptions> options = new HashMap<>();
    /**
     * Each marker's current icon label, overwritten by setIcon; null when the descriptor was not
     * labelled here.
     */
    public final Map<Marker, String> icons = new HashMap<>();
    public final List<List<LatLng>> lines = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public final List<String> camera = new ArrayList<>();
    public GoogleMap.InfoWindowAdapter infoWindow;
    /**
     * Keys are mocks, which keep Object's identity equals and hashCode, so every factory result is
     * its own entry.
     */
    private final Map<Object, String> names = new HashMap<>();
    /**
     * Static mocks take effect when the fields are initialised, before the constructor body runs,
     * and only on the creating thread.
     */
    private final MockedStatic<CameraUpdateFactory> cameraFactory = mockStatic(CameraUpdateFactory.class);
    private final MockedStatic<BitmapDescriptorFactory> iconFactory = mockStatic(BitmapDescriptorFactory.class);
    private int mapType;
    /**
     * Set only by the login constructor; close() stops it only when non-null.
     */
    private FleetServer server;

    /** With a fresh stand-in server and the user logged in through the app's own login. */
    public StandInMap(String nickname, String password) {
        // Runs first so the stubs are in place before login does anything.
        this();
        server = TestSupport.startServer();
        // A failed login assertion would leave the static mocks registered on this thread and
        // break the next StandInMap, so they are released before the error is rethrown.
        try {
            TestSupport.login("device-token", nickname, password);
        } catch (AssertionError e) {
            close();
            throw e;
        }
    }

    public StandInMap() {
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
        iconFactory.when(() -> BitmapDescriptorFactory.fromBitmap(any())).thenAnswer(i -> {
            String description = shadowOf((Bitmap) i.getArgument(0)).getDescription();
            // Keeps the text after the last '/', so a description ending in drawable/ic_place
            // gives ic_place; with no '/', lastIndexOf returns -1 and the whole description is
            // kept.
            return named(BitmapDescriptor.class, description.substring(description.lastIndexOf('/') + 1));
        });
        cameraFactory.when(() -> CameraUpdateFactory.newLatLngBounds(any(), anyInt())).thenAnswer(this::update);
        cameraFactory.when(() -> CameraUpdateFactory.newLatLngZoom(any(), anyFloat())).thenAnswer(this::update);
        when(map.getUiSettings()).thenReturn(ui);
        when(map.getMapType()).thenAnswer(i -> mapType);
        doAnswer(i -> mapType = i.getArgument(0)).when(map).setMapType(anyInt());
        // Both camera calls append to the same list, so tests cannot tell them apart; an update
        // not built by the stubbed factories has no label and adds null.
        doAnswer(i -> camera.add(names.get(i.getArgument(0)))).when(map).moveCamera(any());
        doAnswer(i -> camera.add(names.get(i.getArgument(0)))).when(map).animateCamera(any());
        doAnswer(i -> infoWindow = i.getArgument(0)).when(map).setInfoWindowAdapter(any());
        doAnswer(i -> {
            markers.clear();
            lines.clear();
            circles.clear();
            return null;
        }).when(map).clear();
        when(map.addMarker(any())).thenAnswer(i -> marker(i.getArgument(0)));
        // ArrayList.add always returns true, so a Circle mock is always returned.
        when(map.addCircle(any())).thenAnswer(i -> circles.add(i.getArgument(0)) ? mock(Circle.class) : null);
        when(map.addPolyline(any())).thenAnswer(i -> {
            // Copied so later changes to the options' own list do not alter the record.
            List<LatLng> points = new ArrayList<>(((PolylineOptions) i.getArgument(0)).getPoints());
            lines.add(points);
            Polyline line = mock(Polyline.class);
            doAnswer(j -> points.addAll(j.getArgument(0))).when(line).setPoints(any());
            return line;
        });
    }

    private <T> T named(Class<T> type, String name) {
        T stub = mock(type);
        names.put(stub, name);
        return stub;
    }

    private CameraUpdate update(InvocationOnMock i) {
        // Label is the method name followed by Arrays.toString of the arguments, e.g.
        // newLatLngZoom(p, 15f) gives newLatLngZoom[<p>, 15.0].
        return named(CameraUpdate.class, i.getMethod().getName() + Arrays.toString(i.getArguments()));
    }

    private Marker marker(MarkerOptions markerOptions) {
        Marker marker = mock(Marker.class);
        // One-slot array because the answers below are lambdas, which can only capture an
        // effectively final holder; getTag returns null until setTag is called.
        Object[] tag = new Object[1];
        doAnswer(i -> tag[0] = i.getArgument(0)).when(marker).setTag(any());
        when(marker.getTag()).thenAnswer(i -> tag[0]);
        // Position stays at the options' value; setPosition is not stubbed, so moving a marker
        // does not show here.
        when(marker.getPosition()).thenReturn(markerOptions.getPosition());
        doAnswer(i -> icons.put(marker, names.get(i.getArgument(0)))).when(marker).setIcon(any());
        markers.add(marker);
        options.put(marker, markerOptions);
        icons.put(marker, names.get(markerOptions.getIcon()));
        return marker;
    }

    /** The icons of the markers on the map, in the order they were added. */
    public List<String> icons() {
        // Reads through markers, so entries left in icons after clear() are skipped; a marker
        // without a labelled icon gives null.
        return markers.stream().map(icons::get).collect(Collectors.toList());
    }

    @Override
    public void close() {
        cameraFactory.close();
        iconFactory.close();
        if (server != null) {
            server.stop();
        }
    }
}
