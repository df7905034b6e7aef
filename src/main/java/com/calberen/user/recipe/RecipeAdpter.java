/*
 * Binds RecipeModel entries to recipe_adapter cards in a RecyclerView. onBindViewHolder fills the
 * text fields, blanking any value that arrived as the text "null". It then picks which price rows
 * to show from the special and price values and loads the image with Glide. Each ViewHolder wires
 * its card's click to open RecipeDetails with the tapped recipe's article id, reading the list and
 * context held by the outer adapter.
 */
package com.calberen.user.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calberen.user.R;
import com.calberen.user.util.CONSTANTS;

import java.util.List;

public class RecipeAdpter extends RecyclerView.Adapter<RecipeAdpter.ViewHolder> {
    private Context mCtx;
    /**
     * Set to the position of the most recently tapped card.
     */
    int myPosition;

    /**
     * Held by reference; Recipe passes its own recipeList here.
     */
    private List<RecipeModel> list;

    public RecipeAdpter(List<RecipeModel> list, Context mCtx) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @Override
    public RecipeAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView adds the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecipeModel recipe = list.get(position);
        String name = recipe.getName();
        // org.json's getString turns a JSON null into the text "null", so each field is compared
        // with that text and replaced by an empty string.
        if (name.equals("null")) {
            name = "";
        }
        holder.idtvproductName.setText(name);
        String meta_keyword = recipe.getMeta_keyword();
        if (meta_keyword.equals("null")) {
            meta_keyword = "";
        }
        holder.idtvDescription.setText(meta_keyword);
        String duration = recipe.getDuration();
        if (duration.equals("null")) {
            duration = "";
        }
        holder.idtvTime.setText(duration);
        String level = recipe.getLevel();
        if (level.equals("null")) {
            level = "";
        }
        // The suffix is always added: "Easy" shows "Easy level", and a blank level shows " level".
        holder.idtvlevel.setText(level + " level");
        String comments = recipe.getComments();
        if (comments.equals("null")) {
            comments = "";
        }
        holder.idtvComments.setText(comments);
        String serving_persons = recipe.getServing_persons();
        if (serving_persons.equals("null")) {
            serving_persons = "";
        }
        holder.idtvPersons.setText(serving_persons);


        // Missing prices (no single linked product) end up in the catch and hide both price rows
        try {
            // A recycled card may have hidden its price rows for an earlier recipe.
            holder.idllPriceDiscounted.setVisibility(View.VISIBLE);
            holder.idllPrice.setVisibility(View.VISIBLE);
            String special = recipe.getSpecial();
            String price = recipe.getPrice();

            // There are four cases. Neither value hides both rows. Only price puts price in the
            // discounted row and hides the plain row. Only special does the same with special.
            // Both show special in the discounted row and price struck through, e.g. special
            // "8.00" beside a struck "10.00".
            if (special.equals("null")) {
                if (price.equals("null")) {
                    holder.idllPriceDiscounted.setVisibility(View.GONE);
                    holder.idllPrice.setVisibility(View.GONE);
                } else {
                    holder.idtvPriceDiscounted.setText(price);
                    holder.idllPrice.setVisibility(View.GONE);
                }
            } else {
                if (price.equals("null")) {
                    holder.idtvPriceDiscounted.setText(special);
                    holder.idllPrice.setVisibility(View.GONE);
                } else {
                    holder.idtvPriceDiscounted.setText(special);
                    holder.idtvPrice.setText(price);
                    // OR-ing keeps the view's other paint flags while adding strike-through.
                    holder.idtvPrice.setPaintFlags(holder.idtvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.idllPriceDiscounted.setVisibility(View.GONE);
            holder.idllPrice.setVisibility(View.GONE);
        }

        // Same path as in IngredientsAdapter: spaces become %20, the path is appended to
        // CONSTANTS.domainImage, and placeholder and error share one icon.
        String uri = recipe.getImage().replace(" ", "%20");
        Glide.with(mCtx)
                .load(CONSTANTS.domainImage + uri)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.photo_icon)
                        .error(R.drawable.photo_icon))
                .into(holder.idivProductImage);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list on every call.
        return list.size();
    }

    /**
     * A non-static inner class, so the click listener can reach its adapter's list, mCtx and
     * myPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idtvproductName;
        public TextView idtvDescription;
        public TextView idtvPrice;
        public TextView idtvTime;
        public TextView idtvlevel;
        public TextView idtvComments;
        public TextView idtvPersons;
        public TextView idtvPriceDiscounted;
        public LinearLayout idllPriceDiscounted;
        public LinearLayout idllPrice;
        public ImageView idivProductImage;


        /**
         * Each view is found once per holder and reused across rebinds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            idtvproductName = (TextView) itemView.findViewById(R.id.idtvproductName);
            idtvDescription = (TextView) itemView.findViewById(R.id.idtvDescription);
            idtvPrice = (TextView) itemView.findViewById(R.id.idtvPrice);
            idivProductImage = (ImageView) itemView.findViewById(R.id.idivProductImage);
            idtvTime = (TextView) itemView.findViewById(R.id.idtvTime);
            idtvlevel = (TextView) itemView.findViewById(R.id.idtvlevel);
            idtvPersons = (TextView) itemView.findViewById(R.id.idtvPersons);
            idtvComments = (TextView) itemView.findViewById(R.id.idtvComments);
            idllPrice = (LinearLayout) itemView.findViewById(R.id.idllPrice);
            idtvPriceDiscounted = (TextView) itemView.findViewById(R.id.idtvPriceDiscounted);
            idllPriceDiscounted = (LinearLayout) itemView.findViewById(R.id.idllPriceDiscounted);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read at click time so the item matches the card's current place, even if the
                    // list shifted since binding; a card being updated or removed has none.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    myPosition = pos;
                    RecipeModel blogsModel = list.get(pos);
                    Intent intent = new Intent(mCtx, RecipeDetails.class);
                    // RecipeDetails receives only the article id, under the "articleID" extra key.
                    intent.putExtra("articleID", blogsModel.getBlog_article_id());

                    // Recipe passes itself as this context, so the new screen starts from that
                    // activity.
                    mCtx.startActivity(intent);
                }
            });
        }
    }
}
