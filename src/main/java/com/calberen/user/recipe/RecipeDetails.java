/*
 * Fetches one recipe article by its ID with a GET request, shows it and lets the user switch
 * between the ingredient grid and the directions text. onCreate binds the views, wires the two tab
 * toggles, postpones the enter transition and starts loadRecipeDetails. The response handler
 * parses the article JSON. It fills the text views and the price or add-to-cart area, then fills
 * the ingredient grid and starts the header image load. When the image arrives, Palette extracts
 * colours, and applyPalette tints the collapsing toolbar and the floating button and then resumes
 * the postponed transition. The progress dialog in pd is shown when the request starts and
 * dismissed by both the success and the error listener.
 */
package com.calberen.user.recipe;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.transition.Slide;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightGridView;
import com.calberen.user.R;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeDetails extends AppCompatActivity{
    /**
     * Progress dialog built in onCreate; loadRecipeDetails shows it before queuing the request and
     * each Volley listener dismisses it first.
     */
    ProgressView pd;
    Context context;
    //UI Attributes
    TextView idtvNameee, idtvCookingTime,idtvLevel,idtvPersonss,idtvLikes,idtvDescriptionss, idtvlblIngrd,idtvlblDirec,idtvDirectionss,idtvRealPrice,idtvDiscountedPrice,idtvAddtoCartt;
    SquareImageView idivImage;
    LinearLayout idllIngredents,idllDirections,idllAddtoCart;
    ExpandableHeightGridView idGVIngredients;
    /**
     * Every parse pass in the response handler appends to this list, and the shown code never
     * clears it, so the grid adapter gets everything gathered so far.
     */
    ArrayList<IngredientsModel> IngredientsList = new ArrayList<>();
    NestedScrollView scroll;
    Toolbar toolbar;
    /**
     * Assigned only inside the response handler; applyPalette reads it and runs only from the
     * image-load success path, which is reached after that assignment.
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window's enter and return transitions before the layout is inflated.
        initActivityTransitions();
        setContentView(R.layout.recipe_details);
        idtvNameee = (TextView)findViewById(R.id.title);
        idivImage = (SquareImageView)findViewById(R.id.image);
        idtvCookingTime = (TextView)findViewById(R.id.idtvCookingTime);
        idtvLevel = (TextView)findViewById(R.id.idtvLevel);
        idtvPersonss = (TextView)findViewById(R.id.idtvPersonss);
        idtvLikes = (TextView)findViewById(R.id.idtvLikes);
        idtvDescriptionss = (TextView)findViewById(R.id.idtvDescriptionss);
        idtvlblIngrd= (TextView)findViewById(R.id.idtvlblIngrd);
        idtvlblDirec= (TextView)findViewById(R.id.idtvlblDirec);
        idllIngredents = (LinearLayout)findViewById(R.id.idllIngredents);
        idllDirections= (LinearLayout)findViewById(R.id.idllDirections);
        idllAddtoCart= (LinearLayout)findViewById(R.id.idllAddtoCart);
        idGVIngredients= (ExpandableHeightGridView) findViewById(R.id.idGVIngredients);
        idtvDirectionss= (TextView)findViewById(R.id.idtvDirectionss);
        idtvRealPrice= (TextView)findViewById(R.id.idtvRealPrice);
        idtvDiscountedPrice= (TextView)findViewById(R.id.idtvDiscountedPrice);
        idtvAddtoCartt= (TextView)findViewById(R.id.idtvAddtoCartt);
        scroll = (NestedScrollView)findViewById(R.id.scroll);
        idtvDirectionss.setFocusable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Ingredients tab: swaps the two tab backgrounds and label colours, then shows the grid
        // and hides the directions text; the Directions listener below does the mirror image.
        idllIngredents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idllIngredents.setBackgroundResource(R.drawable.round_corner_google);
                idllDirections.setBackgroundResource(R.drawable.round_corner_google_pinkk);
                idtvlblIngrd.setTextColor(Color.parseColor("#ffffff"));
                idtvlblDirec.setTextColor(Color.parseColor("#e8114a"));

                idtvDirectionss.setVisibility(View.GONE);
                idGVIngredients.setVisibility(View.VISIBLE);
            }
        });
        idllDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idllIngredents.setBackgroundResource(R.drawable.round_corner_google_pinkk);
                idllDirections.setBackgroundResource(R.drawable.round_corner_google);
                idtvlblDirec.setTextColor(Color.parseColor("#ffffff"));
                idtvlblIngrd.setTextColor(Color.parseColor("#e8114a"));

                idtvDirectionss.setVisibility(View.VISIBLE);
                idGVIngredients.setVisibility(View.GONE);
            }
        });
        context = this;
        pd = new ProgressView(context);

        // Holds back the activity's enter transition; supportStartPostponedEnterTransition in
        // applyPalette resumes it once the header image has been coloured.
        supportPostponeEnterTransition();
        // A local that shadows the toolbar field; both come from the same view id.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the intent carries no articleID extra, this passes null, and string concatenation in
        // loadRecipeDetails puts the text null into the query.
        loadRecipeDetails(getIntent().getStringExtra("articleID"));
    }

    /**
     * Falls back to facebookBlue when the palette has no muted swatch and to colorPrimary when it
     * has no dark muted swatch. It then styles the fab and only afterwards lets the postponed
     * transition run.
     */
    private void applyPalette(Palette palette) {
        int primary = getResources().getColor(R.color.colorPrimary);
        int facebookBlue = getResources().getColor(R.color.com_facebook_blue);
        collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(facebookBlue));
        collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkMutedColor(primary));
        updateBackground((FloatingActionButton) findViewById(R.id.fab), palette);
        supportStartPostponedEnterTransition();
    }

    /**
     * Uses the light vibrant swatch for the fab ripple (white if absent) and the vibrant swatch
     * for its background tint (colorPrimary if absent); it also makes the ingredient grid visible.
     */
    private void updateBackground(FloatingActionButton fab, Palette palette) {
        int lightVibrantColor = palette.getLightVibrantColor(getResources().getColor(android.R.color.white));
        int vibrantColor = palette.getVibrantColor(getResources().getColor(R.color.colorPrimary));

        idGVIngredients.setVisibility(View.VISIBLE);
        fab.setRippleColor(lightVibrantColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(vibrantColor));
    }
    /**
     * Any NullPointerException thrown while dispatching a touch is swallowed and the event is
     * reported as not handled instead of crashing the activity.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            return false;
        }
    }
    private void initActivityTransitions() {
        // Window Slide transitions need API 21 (Lollipop), so older devices keep the default
        // animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Slide transition = new Slide();
        // Keeps the status bar background out of the slide so only the content moves.
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        getWindow().setEnterTransition(transition);
        getWindow().setReturnTransition(transition);
    }
    /**
     * Issues the GET through the shared AppController queue; all view updates happen in the
     * listeners on Volley's response callback.
     */
    public void loadRecipeDetails(String articleID){
        pd.show();
        // The article id is appended raw to the query string; the success listener below does two
        // independent parse passes over the same body.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/index2.php?route=bossblog/articleAPI/getArticleByID&articleID="+articleID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();

                try{
                        // Every field is read with getString or getJSONArray, which throw if a key
                        // is missing. The catch below then stops filling views at that point and
                        // leaves the later ones as they were.
                        JSONObject jArticle = new JSONObject(response);
                        String id = jArticle.getString("blog_article_id");
                        String name = jArticle.getString("name");
                        String img = jArticle.getString("image");
                        // Spaces in the image path are percent-encoded so the URL is valid, e.g.
                        // "my pic.jpg" becomes "my%20pic.jpg".
                        String image = img.replace(" ","%20");
                    //description
                        String description = jArticle.getString("content");

                        String duration = jArticle.getString("duration");
                        String servingPersons = jArticle.getString("serving_persons");
                        String level = jArticle.getString("level");
                        String likes = jArticle.getString("likes");

                        String directions = jArticle.getString("directions");
                        //Products
                        JSONArray jArrayProducts = jArticle.getJSONArray("products");
                        int lengthOfProducts = jArrayProducts.length();

                        // The price and cart area is shown only when exactly one product is
                        // linked; zero or several products hide the prices and the button.
                        if(lengthOfProducts==1){
                            JSONObject jProduct = jArrayProducts.getJSONObject(0);
                            String price = jProduct.getString("price");
                            String special = jProduct.getString("special");
                            final String id_product = jProduct.getString("id");
                            // A JSON null read with getString comes back as the text "null", so
                            // that string means the product has no id and nothing can be added to
                            // the cart.
                            if(id_product.equals("null")){
                                idllAddtoCart.setVisibility(View.GONE);
                            }else {
                                idllAddtoCart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        idllAddtoCart.setBackgroundResource(R.drawable.round_corner_google);
                                        idtvAddtoCartt.setTextColor(Color.parseColor("#ffffff"));
                                        // Adds one unit of the product for the stored customer and
                                        // device ids, with a fresh progress dialog for that call.
                                        String customer_id = Utils.getPreferences("fs_customer_id", context);
                                        String device_id = Utils.getPreferences("deviceID", context);
                                        Utils.addToCart(id_product, "1", customer_id, device_id, new ProgressView(context), context);
                                    }
                                });
                            }
                            // With no special price only the regular price is shown. Otherwise,
                            // e.g. price 50 and special 40, "50 SAR" is struck through and "40
                            // SAR" shown as the current price.
                            if(special.equals("null")){
                                idtvRealPrice.setVisibility(View.GONE);
                                idtvDiscountedPrice.setText(price+" SAR");
                            }else {
                                idtvRealPrice.setText(price+" SAR");
                                idtvDiscountedPrice.setText(special+" SAR");
                                idtvRealPrice.setPaintFlags(idtvRealPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        }else {
                            idtvRealPrice.setVisibility(View.GONE);
                            idtvDiscountedPrice.setVisibility(View.GONE);
                            idllAddtoCart.setVisibility(View.GONE);
                        }

                        idtvNameee.setText(name);
                        idtvCookingTime.setText(duration);
                        idtvLevel.setText(level);
                        idtvPersonss.setText(servingPersons);
                        idtvLikes.setText(likes);
                        idtvDescriptionss.setText(description);
                        // Directions arrive as HTML and are rendered as styled spannable text.
                        idtvDirectionss.setText(Html.fromHtml(directions), TextView.BufferType.SPANNABLE);

                        // The encoded image path doubles as the app bar's transition name.
                        ViewCompat.setTransitionName(findViewById(R.id.app_bar_layout), image);
                        supportPostponeEnterTransition();
                        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
                        collapsingToolbarLayout.setTitle(name);
                        // A transparent expanded title hides the name over the large image; it
                        // shows only once the toolbar collapses.
                        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                        Picasso.get()
                                .load(CONSTANTS.domainImage + image)
                                .into(idivImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // Assumes Picasso put a BitmapDrawable into the view.
                                        // Palette runs asynchronously and applyPalette is called
                                        // from its callback.
                                        Bitmap bitmap = ((BitmapDrawable) idivImage.getDrawable()).getBitmap();
                                        Palette.from(bitmap)
                                                .generate(new Palette.PaletteAsyncListener() {
                                                    @Override
                                                    public void onGenerated(Palette palette) {
                                                        applyPalette(palette);
                                                    }
                                                });

                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                        idtvNameee.setText(name);

                        JSONArray jsonArrayIngredients = jArticle.getJSONArray("ingredients");
                        // Each ingredient carries name, image and qty. setExpanded(true) makes the
                        // grid measure all its rows, so the outer NestedScrollView scrolls it as
                        // one block.
                        if (jsonArrayIngredients.length() > 0){
                            for (int i = 0; i < jsonArrayIngredients.length(); i++) {
                                IngredientsModel elementModel = new IngredientsModel();
                                JSONObject ingredient = jsonArrayIngredients.getJSONObject(i);
                                elementModel.setName(ingredient.getString("name"));
                                elementModel.setImage(ingredient.getString("image"));
                                elementModel.setQty(ingredient.getString("qty"));
                                IngredientsList.add(elementModel);
                            }
                            IngredientsAdapter ingredientsAdapter = new IngredientsAdapter(context,IngredientsList);
                            idGVIngredients.setAdapter(ingredientsAdapter);
                            idGVIngredients.setExpanded(true);
                            // Keeps the grid from taking focus, like the directions text above.
                            idGVIngredients.setFocusable(false);
                        }
                    }catch (Exception e) {
                    e.printStackTrace();
                }
                // Second pass that reads the whole body as a JSON array of ingredients with only
                // name and image. For the object-shaped article response the JSONArray constructor
                // throws and this pass adds nothing.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    Log.d("hello",""+jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        IngredientsModel elementModel = new IngredientsModel();
                        JSONObject ingredient = jsonArray.getJSONObject(i);
                        elementModel.setName(ingredient.getString("name"));
                        elementModel.setImage(ingredient.getString("image"));
                        IngredientsList.add(elementModel);
                    }
                    // The adapter gets the full list, including any entries added by the first
                    // pass.
                    if (!IngredientsList.isEmpty()){
                        IngredientsAdapter ingredientsAdapter = new IngredientsAdapter(context, IngredientsList);
                        idGVIngredients.setAdapter(ingredientsAdapter);
                        ingredientsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or it would show the generic network message; any unmatched error type
                // falls to the last branch.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error),Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error),Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context,context.getString(R.string.Auth_Failure_error),Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error),Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error),Toast.LENGTH_SHORT).show();
                }  else if (error instanceof TimeoutError) {
                    Toast.makeText(context, context.getString(R.string.Timeout_error),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley uses getParams only for request bodies such as POST; this GET carries its
            // only parameter in the URL, and the map stays empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
