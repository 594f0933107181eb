/*
 * Plain RecyclerView holder that only wraps the given item root view.
 */
package com.brivolio.vitamen.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RestaurantBigViewHolder extends RecyclerView.ViewHolder {
    public RestaurantBigViewHolder(View rootView) {
        super(rootView);
    }
}
