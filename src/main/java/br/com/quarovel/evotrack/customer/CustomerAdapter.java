/*
 * The adapter shows customers in a RecyclerView and filters them by name. listItems holds the full
 * list from addAll and filterList holds the rows on screen. Binding, item count and clicks all
 * read filterList. A filter run matches against listItems and then swaps filterList on the main
 * thread. Each bound row forwards its customer to the click listener.
 */
package br.com.quarovel.evotrack.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder>
        implements Filterable {

    /**
     * This is the full list from the last addAll. The filter always searches this list, not the
     * shown one.
     */
    private List<Customer> listItems = new ArrayList<>();
    /**
     * These are the rows on screen. After addAll, and after an empty query, it is the same object
     * as listItems.
     */
    private List<Customer> filterList = new ArrayList<>();
    private CustomerItemClickListener clickListener;

    CustomerAdapter(CustomerItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_customer, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {
        // The position indexes the filtered list, so it matches what the user sees, not the full
        // list.
        final Customer customer = filterList.get(position);

        holder.customerNameView.setText(customer.getDescription());
        holder.customerNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ResourceUtil.getDrawable(holder.itemView.getContext(), R.drawable.ic_chevron_right), null);

        // A fresh listener is set on each bind, so a recycled row always reports the customer now
        // bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCustomerItemClicked(customer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (filterList != null) ? filterList.size() : 0;
    }

    /**
     * This Filter class gets called whenever any key is pressed
     * on SearchView.
     *
     * @return Filter
     */
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and onQueryTextChange calls this on every keystroke.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String charString = query.toString();
                // This runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults on the main thread.
                List<Customer> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list itself, not a copy.
                    result = listItems;
                } else {
                    List<Customer> tmp = new ArrayList<>();
                    for (Customer customer : listItems) {
                        // The match ignores case and finds the query anywhere in the description.
                        // For example, "ana" matches "MARIANA".
                        if (customer.getDescription().toLowerCase().contains(charString.toLowerCase())) {
                            tmp.add(customer);
                        }
                    }
                    result = tmp;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This replaces the shown list and redraws every row, because no finer change
                // notice is given.
                filterList = (ArrayList<Customer>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Both fields end up pointing at the given list. That list is shown unfiltered until the next
     * query change.
     */
    void addAll(List<Customer> users) {
        listItems.clear();
        filterList.clear();

        listItems = users;
        filterList = users;

        notifyDataSetChanged();
    }

    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView customerNameView;

        CustomerViewHolder(View itemView) {
            super(itemView);
            customerNameView = (TextView)
                    itemView.findViewById(R.id.item_row_customer_name_view);
        }
    }
}
