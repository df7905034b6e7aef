/*
 * Supplies rows for a list of CatItems to an AdapterView, each row showing the item's name and an
 * image loaded with Glide. getView reuses a recycled row when it is given one, otherwise it
 * inflates subcat_adapter, and then fills the row from the item at that position. A private helper
 * sets the activity title from a fragment's class name and shows that fragment in frame_container,
 * reusing a back-stack entry when one exists.
 */
package com.calberen.user.category;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.model.CatItems;

import java.util.ArrayList;

public class CatItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CatItems> items;

    public CatItemAdapter(Context context, ArrayList<CatItems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow position rather than item identity.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Inflate only when no recycled view is passed in; a reused row is filled again below, so
        // every field is overwritten.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.subcat_adapter, viewGroup, false);
        }
        CatItems catItem = (CatItems) getItem(i);
        ImageView mProductImagee = view.findViewById(R.id.idProductImagee);
        TextView idProductname = view.findViewById(R.id.idProductname);

        idProductname.setText(catItem.getName());
        String image = catItem.getImage();
        // Only spaces are escaped, e.g. "a b.png" becomes "a%20b.png"; other characters pass
        // through unchanged.
        String imageUrl = image.replace(" ", "%20");
        RequestOptions requestOptions = new RequestOptions();
        // photo_icon is shown both while loading and when the load fails.
        requestOptions.placeholder(R.drawable.photo_icon);
        requestOptions.error(R.drawable.photo_icon);
        Glide.with(context).load(imageUrl).apply(requestOptions).into(mProductImagee);
        return view;
    }

    private void replaceFragment(Fragment fragment) {

        String backStateName = fragment.getClass().getName();
        Log.d("Class ", backStateName);
        // Compares the fully qualified class name; a fragment of any other class keeps the current
        // title.
        if (backStateName.equals("com.calberen.user.drawer.CategoryFragment")) {
            ((FragmentActivity) context).setTitle("Category");

        } else if (backStateName.equals("com.order.accepted.OrderHistoryAccepted")) {
            ((FragmentActivity) context).setTitle("Accepted Orders");

        } else if (backStateName.equals("com.order.OrderHistoryPanding")) {
            ((FragmentActivity) context).setTitle("Pending Orders");

        } else if (backStateName.equals("com.order.deliverd.OrderHistoryDelivered")) {
            ((FragmentActivity) context).setTitle("Delivered Orders");

        } else if (backStateName.equals("com.order.rejected.OrderHistoryRejected")) {
            ((FragmentActivity) context).setTitle("Rejected Orders");

        }

        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        // Reuse the fragment already on the back stack, otherwise add it
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // With flag 0, popBackStackImmediate pops down to the newest entry with that name and
        // returns false when none exists. Only then is a new transaction committed, named after
        // the class so a later call can find it.
        if (!fragmentPopped) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }
}
