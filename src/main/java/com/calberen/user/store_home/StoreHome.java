/*
 * Shows one article's details, fetched by the id passed in the launching intent's articleID extra:
 * a header image, title, cooking time, level, servings, likes, description, HTML directions and an
 * ingredients grid, plus a price block and an add-to-cart button when the article links exactly
 * one product. onCreate binds the views and the two tab clicks, then loadRecipeDetails queues a
 * Volley GET whose listener fills the views. Once Picasso has loaded the header image, a Palette
 * built from it colors the collapsing toolbar and the floating button, then resumes the enter
 * transition postponed in onCreate. Scrolling the app bar shrinks the store image, name and rating
 * together.
 */
package com.calberen.user.store_home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import android.widget.RatingBar;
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
import com.calberen.user.recipe.IngredientsAdapter;
import com.calberen.user.recipe.IngredientsModel;
import com.calberen.user.recipe.SquareImageView;
import com.calberen.user.util.AppController;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.CircleImageView;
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

public class StoreHome extends AppCompatActivity {

    CircleImageView store_image;
    TextView idtvNameee, idtvStoreName, idtvRealPrice, idtvDiscountedPrice, idtvCookingTime, idtvLevel, idtvPersonss, idtvLikes, idtvDescriptionss, idtvlblIngrd, idtvlblDirec, idtvDirectionss;
    LinearLayout idllIngredents, idllDirections, idllAddtoCart;
    SquareImageView idivImage;
    NestedScrollView scroll;
    ExpandableHeightGridView idGVIngredients;
    Context context;
    /**
     * Filled by either parsing path in loadRecipeDetails and handed to IngredientsAdapter; nothing
     * here clears it, so entries from every response this activity handles stay in it.
     */
    ArrayList<IngredientsModel> IngredientsList = new ArrayList<>();
    ProgressView pd;
    /**
     * Assigned only inside the response handler, just before the Picasso load whose callback leads
     * to applyPalette, so it is set by the time applyPalette reads it.
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;
    RatingBar idStoreRating;
    /**
     * Scale lost per pixel of app bar offset in the listener set up at the end of onCreate.
     */
    private static final float SCALE_MINIMUM = 0.1f;
    Toolbar toolbar;
    TextView idtvAddtoCartt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivityTransitions();
        setContentView(R.layout.store_home);

        idtvNameee = findViewById(R.id.title);
        idivImage = findViewById(R.id.image);
        idtvCookingTime = findViewById(R.id.idtvCookingTime);
        idtvLevel = findViewById(R.id.idtvLevel);
        idtvPersonss = findViewById(R.id.idtvPersonss);
        idtvLikes = findViewById(R.id.idtvLikes);
        idtvDescriptionss = findViewById(R.id.idtvDescriptionss);
        idtvlblIngrd = findViewById(R.id.idtvlblIngrd);
        idtvlblDirec = findViewById(R.id.idtvlblDirec);
        idllIngredents = findViewById(R.id.idllIngredents);
        idllDirections = findViewById(R.id.idllDirections);
        idllAddtoCart = findViewById(R.id.idllAddtoCart);
        idGVIngredients = findViewById(R.id.idGVIngredients);
        idtvDirectionss = findViewById(R.id.idtvDirectionss);
        idtvRealPrice = findViewById(R.id.idtvRealPrice);
        idtvDiscountedPrice = findViewById(R.id.idtvDiscountedPrice);
        idtvStoreName = findViewById(R.id.idtvStoreName);
        idtvAddtoCartt = findViewById(R.id.idtvAddtoCartt);
        store_image = findViewById(R.id.store_image);
        idStoreRating = findViewById(R.id.idStoreRating);
        scroll = findViewById(R.id.scroll);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        idtvDirectionss.setFocusable(false);


        toolbar = findViewById(R.id.toolbar);


        // Ingredients tab: filled background and white label on this tab, outlined background and
        // pink label on the other, grid shown and directions hidden; the directions listener below
        // does the exact mirror, so the two must be changed together.
        idllIngredents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                idllIngredents.setBackgroundResource(R.drawable.round_corner_google_pinkk);
                idllDirections.setBackgroundResource(R.drawable.round_corner_google);
                idtvlblDirec.setTextColor(Color.parseColor("#ffffff"));
                idtvlblIngrd.setTextColor(Color.parseColor("#e8114a"));
                idtvDirectionss.setVisibility(View.VISIBLE);
                idGVIngredients.setVisibility(View.GONE);
            }
        });


        // Set after the listeners are created but before pd and the request need it; the click
        // listeners only read it later, when tapped.
        context = this;
        pd = new ProgressView(context);


        // Holds the window's enter transition until the header image has its palette;
        // supportStartPostponedEnterTransition in applyPalette releases it.
        supportPostponeEnterTransition();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // A missing extra gives null, which string concatenation writes into the query as the text
        // null.
        String articleID = getIntent().getStringExtra("articleID");
        loadRecipeDetails(articleID);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                Log.d("position: ", "" + i);
                // The offset is 0 when the bar is fully expanded and goes negative as it
                // collapses. Only offsets 0 to -5 rescale, e.g. -3 gives -3 * 0.1 + 1 = 0.7; past
                // -5 the views keep the last scale that was set.
                if (i > -6) {
                    float scaleSize = i * SCALE_MINIMUM + 1;
                    store_image.setScaleX(scaleSize);
                    store_image.setScaleY(scaleSize);
                    idtvStoreName.setScaleX(scaleSize);
                    idtvStoreName.setScaleY(scaleSize);
                    idStoreRating.setScaleX(scaleSize);
                    idStoreRating.setScaleY(scaleSize);
                } else {
                    Log.d("No change", "" + i);
                }
            }
        });
    }

    /**
     * Called from the palette callback in loadRecipeDetails, so it runs only after both the image
     * load and palette generation succeed.
     */
    private void applyPalette(Palette palette) {

        int primary = getResources().getColor(R.color.boring_green);
        int darkVibrantColor = getResources().getColor(R.color.boring_green);
        // Muted swatch for the collapsed toolbar and dark muted swatch for the status bar, each
        // falling back to boring_green when the image yields no such swatch.
        collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(darkVibrantColor));
        collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkMutedColor(primary));
        FloatingActionButton fab = findViewById(R.id.fab);
        updateBackground(fab, palette);
        supportStartPostponedEnterTransition();
    }

    private void updateBackground(FloatingActionButton fab, Palette palette) {

        // Extract the 'vibrant' color
        int lightVibrantColor = palette.getLightVibrantColor(getResources().getColor(android.R.color.white));
        // Falls back to blue_grey when the image has no vibrant swatch; this color becomes the
        // button's fill, and the light vibrant one above becomes its ripple.
        int vibrantColor = palette.getVibrantColor(getResources().getColor(R.color.blue_grey));
        // Shows the ingredients grid again whenever the palette is applied, whichever tab is
        // selected at that moment.
        idGVIngredients.setVisibility(View.VISIBLE);
        fab.setRippleColor(lightVibrantColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(vibrantColor));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // A NullPointerException thrown while the view tree handles the event is swallowed and
            // reported as not consumed (false) instead of ending the activity.
            return super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            return false;
        }
    }


    /**
     * Prevent the transition from sliding behind the status bar by excluding it from
     * the transition.
     */
    private void initActivityTransitions() {
        // Slide and window transitions need API 21; older devices keep the default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Slide transition = new Slide();
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setReturnTransition(transition);
        }
    }


    /**
     * Fetches one article as JSON and fills the screen. The article id travels only in the query
     * string, and the request goes through the app-wide queue in AppController.
     */
    public void loadRecipeDetails(String articleID) {

        // Both the success and the error listener dismiss this dialog as their first step.
        pd.show();

        String urls = "https://shop.example/index.php?route=bossblog/articleAPI/getArticleByID&articleID=" + articleID;

        StringRequest sr = new StringRequest(Request.Method.GET, urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {

                    JSONObject respObj = new JSONObject(response);

                    String catID = respObj.getString("blog_article_id");
                    String name = respObj.getString("name");
                    // Spaces are escaped so the path forms a valid URL, e.g. "a b.jpg" becomes
                    // "a%20b.jpg" before CONSTANTS.domainImage is prefixed to it.
                    String image = respObj.getString("image").replace(" ", "%20");
                    String content = respObj.getString("content");
                    String duration = respObj.getString("duration");
                    String serving_persons = respObj.getString("serving_persons");
                    String level = respObj.getString("level");
                    String likes = respObj.getString("likes");
                    String directions = respObj.getString("directions");

                    JSONArray products = respObj.getJSONArray("products");
                    int productsLength = products.length();
                    // The price and cart only show for exactly one linked product; zero or several
                    // products hide price, discount and cart.
                    if (productsLength == 1) {
                        JSONObject productObject = products.getJSONObject(0); // 0 is index
                        String price = productObject.getString("price");
                        String special = productObject.getString("special");
                        final String id = productObject.getString("id");


                        // org.json's getString turns a JSON null into the text "null", so that
                        // text marks a product with no id, and the cart button is hidden.
                        if (id.equals("null")) {
                            idllAddtoCart.setVisibility(View.GONE);
                        } else {
                            idllAddtoCart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    idllAddtoCart.setBackgroundResource(R.drawable.round_corner_google);
                                    idtvAddtoCartt.setTextColor(Color.parseColor("#ffffff"));

                                    // Customer and device ids are read from preferences at tap
                                    // time, not at load time, so they reflect any change made
                                    // since the screen opened.
                                    String customerID = Utils.getPreferences("fs_customer_id", context);
                                    String deviceID = Utils.getPreferences("deviceID", context);
                                    String quantity = "1";
                                    Utils.addToCart(id, quantity, customerID, deviceID, new ProgressView(context), context);
                                }
                            });
                        }
                        // With no special price only the regular price shows; otherwise the
                        // regular price is struck through beside the special one, e.g. price 50
                        // and special 40 show "50 SAR" crossed out next to "40 SAR".
                        if (special.equals("null")) {
                            idtvRealPrice.setVisibility(View.GONE);
                            idtvDiscountedPrice.setText(price + " SAR");
                        } else {

                            idtvRealPrice.setText(price + " SAR");
                            idtvDiscountedPrice.setText(special + " SAR");
                            idtvRealPrice.setPaintFlags(idtvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        }

                    } else {
                        idtvRealPrice.setVisibility(View.GONE);
                        idtvDiscountedPrice.setVisibility(View.GONE);
                        idllAddtoCart.setVisibility(View.GONE);
                    }

                    idtvCookingTime.setText(duration);
                    idtvLevel.setText(level);
                    idtvPersonss.setText(serving_persons);
                    idtvLikes.setText(likes);
                    idtvDescriptionss.setText(content);
                    idtvDirectionss.setText(Html.fromHtml(directions), TextView.BufferType.SPANNABLE);
                    // Uses the image path as the shared-element name of the app bar.
                    ViewCompat.setTransitionName(findViewById(R.id.app_bar_layout), image);
                    supportPostponeEnterTransition();
                    collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
                    collapsingToolbarLayout.setTitle(name);
                    collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.holo_green_light));
                    Picasso.get()
                            .load(CONSTANTS.domainImage + image)
                            .into(idivImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Picasso has just set the drawable on success, and this cast
                                    // relies on it being a BitmapDrawable.
                                    Bitmap bitmap = ((BitmapDrawable) idivImage.getDrawable()).getBitmap();
                                    // Swatch extraction runs off the main thread, and onGenerated
                                    // delivers the result back to it.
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

                    // Reached only when every read above succeeded; any missing key throws into
                    // the catch below and skips the rest of this block.
                    JSONArray ingredients = respObj.getJSONArray("ingredients");
                    if (ingredients.length() > 0) {
                        for (int j = 0; j < ingredients.length(); j++) {
                            IngredientsModel ingredient = new IngredientsModel();
                            JSONObject jsn = ingredients.getJSONObject(j);

                            ingredient.setName(jsn.getString("name"));
                            ingredient.setImage(jsn.getString("image"));
                            ingredient.setQty(jsn.getString("qty"));

                            IngredientsList.add(ingredient);
                        }
                        IngredientsAdapter adapter = new IngredientsAdapter(context, IngredientsList);
                        idGVIngredients.setAdapter(adapter);
                        // Lets the grid take its full height inside the scroll view instead of
                        // scrolling by itself.
                        idGVIngredients.setExpanded(true);
                        idGVIngredients.setFocusable(false);
                    }


                } catch (Exception e) {
                    // Any missing key or bad JSON ends up here, leaving whatever views were
                    // already filled as they are.
                    e.printStackTrace();


                }

                // The response is also tried as a plain array of ingredients
                try {
                    // For an object response this constructor throws and the error is only logged,
                    // so in practice only one of the two paths adds to the list. This path sets no
                    // quantity.
                    JSONArray ar = new JSONArray(response);
                    Log.d("hello", "" + ar.length());

                    for (int i = 0; i < ar.length(); i++) {
                        IngredientsModel ingredient = new IngredientsModel();
                        JSONObject jsn = ar.getJSONObject(i);
                        ingredient.setName(jsn.getString("name"));
                        ingredient.setImage(jsn.getString("image"));
                        IngredientsList.add(ingredient);
                    }
                    if (!IngredientsList.isEmpty()) {
                        IngredientsAdapter adapter = new IngredientsAdapter(context, IngredientsList);
                        idGVIngredients.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                // The checks run in this order because NoConnectionError is a subclass of
                // NetworkError and would otherwise get the generic network message.
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();

                }
            }
        }) {
            // Sends no form parameters; for this GET everything needed is already in the URL.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(sr);
    }
}
