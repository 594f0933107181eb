/*
 * Feeds a RecyclerView from the restaurant list in ClientLocalDatabaseMng. Each call reads that
 * list again, so sorting or clearing it there changes what the adapter reports. The adapter has
 * one view type, and each holder wraps a new RestaurantBigView that is filled in at bind time.
 */
package com.brivolio.vitamen;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.brivolio.vitamen.views.RestaurantBigView;
import com.brivolio.vitamen.views.RestaurantBigViewHolder;

public class RestaurantRecycleAdapter extends RecyclerView.Adapter<RestaurantBigViewHolder> {

    private final Context        mContext;
    private final ClientLocalDatabaseMng mLocalDatabaseMng;

    public RestaurantRecycleAdapter(final Context context, final ClientLocalDatabaseMng localDatabaseMng) {
        mContext = context;
        mLocalDatabaseMng = localDatabaseMng;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list as getItem, so positions stay in range only while the
        // list is not changed between the count and the bind.
        return mLocalDatabaseMng.getRestaurantList().size();
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position, so ids follow the slots rather than the restaurants when the
        // list is re-sorted.
        return position;
    }

    @Override
    public RestaurantBigViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every item view is a RestaurantBigView, and onBindViewHolder casts itemView back to it.
        final RestaurantBigView rb = new RestaurantBigView(mContext);
        return new RestaurantBigViewHolder(rb);
    }

    @Override
    public void onBindViewHolder(final RestaurantBigViewHolder holder, final int position) {
        RestaurantDB restaurantDB = getItem(position);

        ((RestaurantBigView) holder.itemView).setRestaurant(restaurantDB);
    }

    private RestaurantDB getItem(final int position) {
        return mLocalDatabaseMng.getRestaurantList().get(position);
    }
}
