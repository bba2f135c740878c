/*
 * RecyclerView adapter that shows each Item as a title and an icon and reports taps through
 * ItemViewClickListner. The list is used in the order given, and that order fixes the positions
 * the listener receives.
 */
package br.com.quarovel.evotrack.vehicles.menu;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;

import java.util.List;

public class ItemViewAdapter extends RecyclerView.Adapter<ItemViewAdapter.RecyclerViewHolders>  {

    private List<Item> itemList;
    private ItemViewClickListner listener;

    ItemViewAdapter(List<Item> itemList, ItemViewClickListner listener){
        this.itemList = itemList;
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout attributes are not applied and
        // RecyclerView gives it default layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, int position) {
        Item item = itemList.get(position);
        holder.title.setText(item.getTitle());
        Drawable image = item.getImage();
        holder.imageView.setImageDrawable(image);
        // Each bind sets a new click listener, replacing the one left from the holder's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it follows later moves; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is not bound to data.
                    listener.itemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface ItemViewClickListner{
        void itemClicked(int id);
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder{

        public TextView title;
        AppCompatImageView imageView;

        RecyclerViewHolders(View view){
            super(view);
            title = view.findViewById(R.id.item_title);
            imageView = view.findViewById(R.id.item_image_view);
        }
    }
}
