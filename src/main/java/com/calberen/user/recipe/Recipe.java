/*
 * Shows the recipe list screen. onCreate sets up the toolbar, reads the stored device, customer
 * and language values with fallbacks, then calls loadRecipes. loadRecipes shows a progress view,
 * clears the shared recipe list and queues a Volley POST. The success listener turns each JSON
 * article into a RecipeModel and hands the list to RecipeAdpter on a vertical RecyclerView, or
 * reveals the no-items text when the array is empty. Both listeners dismiss the progress view, and
 * the error listener turns the Volley error type into a matching toast.
 */
package com.calberen.user.recipe;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import com.calberen.user.R;
import com.calberen.user.util.AppController;
import com.calberen.user.util.ProgressView;
import com.calberen.user.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recipe extends AppCompatActivity {

    RecyclerView idWishlistListView;
    /**
     * This same list object is passed to RecipeAdpter, which keeps the reference, so clearing or
     * filling it changes the adapter's data.
     */
    ArrayList<RecipeModel> recipeList = new ArrayList<>();
    TextView idNoWIshListItem;
    Context context;
    Toolbar toolbar;
    /**
     * Shown when a load starts and dismissed in both the success and the error listener.
     */
    ProgressView pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe);
        context = this;

        pd = new ProgressView(context);

        idWishlistListView = (RecyclerView) findViewById(R.id.idWishlistListView);
        idNoWIshListItem = (TextView) findViewById(R.id.idNoWIshListItem);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Recipe");
        toolbar.setTitleTextColor(Color.WHITE);
        // Tapping anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String deviceID = Utils.getPreferences("deviceID", context);
        String fs_customer_id = Utils.getPreferences("fs_customer_id", context);
        // An empty stored customer id falls back to "0".
        if (fs_customer_id.isEmpty()) {
            fs_customer_id = "0";
        }
        String language = Utils.getPreferences("language", context);
        // An empty stored language falls back to "1".
        if (language.isEmpty()) {
            language = "1";
        }

        loadRecipes(language, fs_customer_id, deviceID);

    }

    /**
     * Each call starts a fresh load into recipeList; the three arguments come from onCreate after
     * their empty-value fallbacks.
     */
    public void loadRecipes(final String language, final String fs_customer_id, final String deviceID) {
        pd.show();
        // Cleared first so that a repeated load does not append a second copy of every recipe.
        recipeList.clear();
        String url = "https://store.example/index.php?route=bossblog/articleAPI/getArticlesList";
        StringRequest recipesRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the progress view goes away even if
                            // parsing then fails.
                            pd.dismiss();
                            // The body must be a top-level JSON array. Anything else throws, shows
                            // the generic error, and leaves both the list view and the no-items
                            // text untouched.
                            JSONArray jsonArray = new JSONArray(response);
                            Log.d("hello",""+jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RecipeModel recipe = new RecipeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every article must carry all of these keys. One missing key
                                // throws, ends parsing, and only the generic error is shown.
                                recipe.setBlog_article_id(jsonObject.getString("blog_article_id"));
                                recipe.setName(jsonObject.getString("name"));
                                recipe.setImage(jsonObject.getString("image"));
                                // The article's title is stored as meta_keyword; RecipeAdpter
                                // shows it as the description line.
                                recipe.setMeta_keyword(jsonObject.getString("title"));
                                recipe.setDuration(jsonObject.getString("duration"));
                                recipe.setServing_persons(jsonObject.getString("serving_persons"));
                                recipe.setLevel(jsonObject.getString("level"));
                                recipe.setComments(jsonObject.getString("comments"));

                                // Prices are only taken when the recipe links exactly one product
                                JSONArray products = jsonObject.getJSONArray("products");
                                // With zero products, or two or more, price and special stay
                                // unset, and RecipeAdpter then hides both price rows.
                                if (products.length() == 1) {
                                    JSONObject product = products.getJSONObject(0);
                                    String price = product.getString("price");
                                    String special = product.getString("special");
                                    recipe.setPrice(price);
                                    recipe.setSpecial(special);
                                }
                                recipeList.add(recipe);

                            }
                            // An empty array shows the no-items text; otherwise a fresh adapter
                            // and layout manager are attached on every successful response.
                            if (recipeList.isEmpty()) {
                                idNoWIshListItem.setVisibility(View.VISIBLE);
                            } else {
                                idNoWIshListItem.setVisibility(View.GONE);
                                RecipeAdpter recipeAdpter = new RecipeAdpter(recipeList, context);
                                idWishlistListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                idWishlistListView.setAdapter(recipeAdpter);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged and toasted; items added before the
                            // failing article stay in recipeList without a new adapter being set.
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or it would get the general network message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.Connection_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.Server_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.Auth_Failure_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.Parse_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    // TimeoutError does not extend NetworkError, so placing it after that check
                    // still reaches it.
                    Toast.makeText(context, context.getString(R.string.Timeout_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other VolleyError type gets the generic message.
                    Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form fields are added to the POST.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Queued on AppController's shared queue; the listeners run later, when the queue delivers
        // a response or an error.
        AppController.getInstance().addToRequestQueue(recipesRequest);

    }
}
