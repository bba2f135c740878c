/*
 * Bottom sheet that lists vehicle actions in a three-column grid and passes the tapped position to
 * OnMenuItemSelected before it closes. newInstance sets the listener and the lock flag.
 * getMenuItems always adds five entries and adds the block entry only when the stored setup code
 * matches a fixed value and the lock flag is true.
 */
package br.com.quarovel.evotrack.vehicles.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleMenuDialog extends BottomSheetDialogFragment implements ItemViewAdapter.ItemViewClickListner {

    private OnMenuItemSelected listener;
    private Boolean hasLock;

    public static VehicleMenuDialog newInstance(OnMenuItemSelected listener, Boolean lock) {
        VehicleMenuDialog fragment = new VehicleMenuDialog();
        fragment.listener = listener;
        fragment.hasLock = lock;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The system calls this only when creating the layout in a dialog.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Remove the dialog title.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow() != null) {
            // A window feature has to be requested before the dialog's content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_modal, container);
        final List<Item> menuItems = getMenuItems();
        final RecyclerView recyclerView = view.findViewById(R.id.bottom_sheet_menu_recycler);
        recyclerView.setHasFixedSize(true);
        // With three columns, five items take two rows (three and two), and six fill both rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new ItemViewAdapter(menuItems, this));
        return view;
    }

    private List<Item> getMenuItems() {
        List<Item> menuItems = new ArrayList<>();
        // Listeners receive positions in this list: 0 to 4 for these entries, and 5 for the block
        // entry when it is present.
        menuItems.add(new Item(getContext(), Item.REAL_TIME, true));
        menuItems.add(new Item(getContext(), Item.ROUTE_DETAIL, true));
        menuItems.add(new Item(getContext(), Item.ROUTE_STOP, true));
        menuItems.add(new Item(getContext(), Item.TRANSMISSION, true));
        menuItems.add(new Item(getContext(), Item.ANCHOR, true));
        // The null check runs before equals, and Boolean.TRUE.equals treats a null hasLock as
        // false.
        if(AppPreferencesHelper.getInstance(getContext()).getSetupCode() != null && AppPreferencesHelper.getInstance(getContext()).getSetupCode().equals("vgt1185")  && Boolean.TRUE.equals(hasLock))
        menuItems.add(new Item(getContext(), Item.BLOCK, true));
        return menuItems;
    }

    @Override
    public void itemClicked(final int id) {
        if(listener != null) {
            listener.onMenuItemSelected(id);
        }
        // Runs after every tap, even when no listener is set.
        dismiss();
    }

    public interface OnMenuItemSelected {
        void onMenuItemSelected(int id);
    }
}
