/*
 * Shows a static FAQ screen. onCreate inflates the layout, sets a white toolbar title, reads a
 * stored language setting, and fills one TextView with HTML-formatted text. It then makes any tap
 * on the toolbar close the screen. The language value only chooses which of two setText calls
 * runs. Both calls currently pass the same markup, so a change to the FAQ text has to be made in
 * both places or the two paths will show different content. No state survives past onCreate except
 * the two view references.
 */
package com.calberen.user.miscellaneous;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.util.Utils;

/**
 * A single-screen activity with no menu, no saved-state handling and no results returned to its
 * caller. Everything it shows is fixed when onCreate runs. Reopening the screen rebuilds it from
 * scratch, and changing the language preference while the screen is open has no effect until it is
 * created again.
 */
public class AboutUs extends AppCompatActivity {

    /**
     * Points to the toolbar inflated from the aboutus layout. It is null until onCreate has called
     * setContentView and findViewById. It is package-private, so other classes in this package can
     * reach it, but only after onCreate has run.
     */
    Toolbar toolbarAboutUs;
    /**
     * Points to the single TextView that holds the whole FAQ. It is assigned in onCreate and then
     * given a Spannable from the HTML parser. Like the toolbar field, it is null before onCreate.
     */
    TextView idTextAboutUs;

    /**
     * Builds the whole screen in one pass. The steps run in this order: call super, inflate the
     * layout, look up the views, style the toolbar, read the language, set the text, attach the
     * click listener. The lookups must come after setContentView, and everything that touches the
     * views must come after the lookups, or the calls run on null references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the AppCompatActivity setup first. The support toolbar and compat theming rely on
        // it, and Android requires a subclass onCreate to call through to super.
        super.onCreate(savedInstanceState);
        // Inflates the aboutus layout into this activity. That layout must define the views with
        // ids toolbarAboutUs and idTextAboutUs. If either is missing, the findViewById calls below
        // return null and the next method call on it throws.
        setContentView(R.layout.aboutus);
        // Looks up the toolbar by its id in the layout just set. It is used here as a plain view,
        // not installed as the support action bar, so its title and click handling are set
        // directly on it below.
        toolbarAboutUs = findViewById(R.id.toolbarAboutUs);
        // Looks up the text view that receives the parsed HTML further down. It must exist before
        // either setText branch runs.
        idTextAboutUs = findViewById(R.id.idTextAboutUs);
        // Takes the title from the string resource AboutUs. The heading therefore follows the
        // device locale through the resource system, independently of the stored language
        // preference read below.
        toolbarAboutUs.setTitle(getString(R.string.AboutUs));
        // Colours the title text white. This is independent of the toolbar background, which comes
        // from the layout.
        toolbarAboutUs.setTitleTextColor(Color.WHITE);
        // Reads the stored value under the key "language" using the application context. The
        // result is used directly by isEmpty and equals, so this lookup must return a non-null
        // string. An empty string means that no language has been chosen.
        String lang = Utils.getPreferences("language", getApplicationContext());
        // No stored language falls back to "1"
        if (lang.isEmpty()) {
            // An empty stored value becomes the same value as an explicit choice of "1". For
            // example, an empty string turns into "1" and then takes the first branch below,
            // exactly as a stored "1" does.
            lang = "1";
        }
        // The match uses String.equals, so it is exact and case-sensitive. "1" takes this branch.
        // Any other non-empty value, such as "2", "en" or " 1" with a leading space, falls to the
        // else branch. Only this exact value selects the first block of markup.
        if (lang.equals("1")) {
            // The body is one inline HTML document parsed at runtime. Html.fromHtml turns it into
            // styled spans, not a web page, so only the tags and inline styles its converter
            // recognises change the display. Each question sits in its own list with an explicit
            // start value so that, under HTML rules, numbering runs 1 to 20 across the answer
            // paragraphs between them. Adding, removing or reordering a question means renumbering
            // every later start value by hand. Entities such as &nbsp;, &rsquo; and &amp; are
            // decoded by the parser, so a literal ampersand added to the text must be written as
            // &amp;. The text sits inside a Java string, so any quote in an attribute must stay
            // escaped as \". In question 19, a SR500 order with SR80 out of stock gives 500 - 80 =
            // 420 net, and 20% of 420 is 84. If those figures are edited, the sentence must stay
            // consistent. BufferType.SPANNABLE makes the view hold the parsed result as a
            // Spannable, so its spans can be changed after it is set.
            idTextAboutUs.setText(Html.fromHtml("<p style=\"line-height: normal; margin: 15.0pt 0in 7.5pt 0in;\"><span style=\"font-size: 27.0pt; font-family: 'Helvetica',sans-serif; color: #333333;\">FAQ</span></p>\n" +
                    "<ol>\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What is Grocer.example?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Grocer.example delivers groceries from the stores you love to your doorstep in as little as one hour! Our professionally trained and experienced Personal Shoppers pick the best produce and items and deliver them speedily and safely to you.</span></p>\n" +
                    "<ol start=\"2\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What stores are supported?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Grocer.example strives to partner with high-quality supermarkets and specialty stores near you, offering a full and varied selection of items at a range of price points (from low to high). Please note that Grocer.example is an independent company that is not owned by any of the stores we cover and is not necessarily affiliated with, endorsed, or sponsored by any of the retailers mentioned on this website.</span></p>\n" +
                    "<ol start=\"3\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Do you serve my area?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Currently, we serve selected areas in Riyadh, Jeddah, Dammam, but we are constantly adding new stores all the time. You can check if Grocer.example serves your location by downloading the App or using our Website. Simply select your area from available districts list to see what stores are available in your location. We are coming to more areas soon!</span></p>\n" +
                    "<ol start=\"4\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How fast do you deliver?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Very fast! We can deliver to you in the next 1 or 2 hours, or at any other two-hour Delivery slot today and in the next 6 days subject to store opening days. Depending on store from order placed and your order list, delivery from hyper store may take some extra time while from Baqala or nearest store deliver in one hour.</span></p>\n" +
                    "<ol start=\"5\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How much does delivery cost?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Delivery charges may vary based on store, please refer to store home page for delivery charges information.</span></p>\n" +
                    "<ol start=\"6\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What are the delivery hours?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Our delivery hours are based on the opening hours of the stores we work with. For most stores, we can deliver between 10 am and 10 pm, Saturday to Friday (including Public Holidays).</span></p>\n" +
                    "<ol start=\"7\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Is there a minimum Order Limit?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">For most of our stores, there is a minimum order limit, you can check minimum order limit from store home page or upon checkout, system will not allow to checkout if total order amount is smaller than minimum order limit. However, please note that minimum spend varies from store to store.</span></p>\n" +
                    "<ol start=\"8\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens if something is out of stock?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">When something is out of stock at the store, we do our best to replace it with a similar item. Upon checkout, you can enter instructions in comments box to let your shopper pick the replacements themselves, have them call you with suggestions or ask that no replacements be provided at all.</span></p>\n" +
                    "<ol start=\"9\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Are there price differences from the store?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Our prices will differ from the in-store price due to a small service charge that we add to the in-store price.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">In either situation above, if you notice an item that you think is priced incorrectly, please reach out to us and we will strive to find a fair solution! We reserve the right to cancel items that are priced incorrectly.</span></p>\n" +
                    "<ol start=\"10\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I check the status of my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You will be notified in real-time when your order is received, When we are shopping, when it is on its way and when it has almost arrived. Remember to turn on your push notifications in your phone settings. You can also go to &ldquo;My Order Status&rdquo; to check on the status of your order.</span></p>\n" +
                    "<ol start=\"11\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Can I make a change to my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You can make changes to your order by contacting our customer service until our shopper complete shopping. After that, unfortunately we won&rsquo;t be able to make changes to your order.</span></p>\n" +
                    "<ol start=\"12\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What is your cancellation policy?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Once your order is placed &amp; our shopper has started picking the items; for technical reasons, you cannot cancel your order. However, you have the option to check all your items before accepting them at the door.</span></p>\n" +
                    "<ol start=\"13\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I report a problem with my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you have any problems with your order, please simply write to&nbsp;</span><span style=\"font-size: 10.0pt; font-family: 'Times New Roman',serif; color: #333333;\"><a href=\"mailto:mysupport@freshshop.example\"><span style=\"font-size: 12.0pt; color: #337ab7; text-decoration: none; text-underline: none;\">support@grocer.example&nbsp;</span></a></span><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">&nbsp;Please note that for refunds request store policies apply, perishable and fresh items are not refundable. Complaint or refund request must be made within 24hours after your order has been delivered. Refunds will not be provided if you do not reach out to us regarding your desired refund within the aforementioned time frame.</span></p>\n" +
                    "<ol start=\"14\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens if I choose to pay by card?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">We will authorize a small sum for card verification purposes. You will not be charged for this amount.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Please note that if you chose to pay by debit card, your card may be charged the full amount of your total bill once you complete the checkout process on our app/website.</span></p>\n" +
                    "<ol start=\"15\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> When will I receive my refund?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you paid using credit or debit card, your refund will be paid back into your card within 21 working days. Please note that it may take longer for certain banks to proceed with your refund. Furthermore depending on your bank, your refund may only be reflected in your subsequent month&rsquo;s bank statement (based on date of delivery).</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you paid using cash on delivery, your refund will be paid to you in the form of a voucher code, which will be sent to you within 5 working days or may directly added to your store credit. This voucher code/store credit will entitle you to a discount on your next order equivalent to the refund amount.</span></p>\n" +
                    "<ol start=\"16\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I review my receipt?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You will receive your receipt via email after you have received your delivery.</span></p>\n" +
                    "<ol start=\"17\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I return items?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Should you find that any items you receive are incorrect or not up to your satisfaction, you can reject it on the spot by letting our driver know. We will only charge you for items, which you accept.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Once you have confirmed the items you have received and accepted them, the transaction is considered finalized and any further returns will be up to management discretion. If you believe you have a valid reason or complaint, please go to your order history and submit return for every item you want.</span></p>\n" +
                    "<ol start=\"18\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Who will select my items?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Your grocery will be selected by specially screened and professionally trained Personal Shoppers.</span></p>\n" +
                    "<ol start=\"19\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens to my discount if there are items out of stock?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">All our promotions apply to the net value of the delivered items (Adjusted after out of stock replacements). For example: If you place an order worth SR500 and have a discount code for 20% OFF on your order. However, in cases where your original SR500 has SR80 worth of out of stock items; the 20% discount will apply to the net value of your order i.e. SR420.</span></p>\n" +
                    "<ol start=\"20\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> I have many more questions for you!</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Let us know! We will be waiting eagerly at&nbsp;</span><span style=\"font-size: 10.0pt; font-family: 'Times New Roman',serif; color: #333333;\"><a href=\"mailto:support@grocer.example\"><span style=\"font-size: 12.0pt; color: purple;\">support@grocer.example</span></a></span><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">&nbsp;&nbsp;or give us a call at 900000000</span></p>\n" +
                    "<p>&nbsp;</p>"), TextView.BufferType.SPANNABLE);
        } else {
            // Runs for every non-empty language value other than "1". The markup passed here is
            // currently the same as in the first branch, with the same twenty questions, start
            // values, entities and mail links. The notes above about renumbering, entity escaping,
            // escaped quotes and the worked discount figures apply here too. Any edit to the FAQ
            // must be copied into this string as well. The SPANNABLE buffer type has the same
            // effect as in the first branch.
            idTextAboutUs.setText(Html.fromHtml("<p style=\"line-height: normal; margin: 15.0pt 0in 7.5pt 0in;\"><span style=\"font-size: 27.0pt; font-family: 'Helvetica',sans-serif; color: #333333;\">FAQ</span></p>\n" +
                    "<ol>\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What is Grocer.example?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Grocer.example delivers groceries from the stores you love to your doorstep in as little as one hour! Our professionally trained and experienced Personal Shoppers pick the best produce and items and deliver them speedily and safely to you.</span></p>\n" +
                    "<ol start=\"2\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What stores are supported?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Grocer.example strives to partner with high-quality supermarkets and specialty stores near you, offering a full and varied selection of items at a range of price points (from low to high). Please note that Grocer.example is an independent company that is not owned by any of the stores we cover and is not necessarily affiliated with, endorsed, or sponsored by any of the retailers mentioned on this website.</span></p>\n" +
                    "<ol start=\"3\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Do you serve my area?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Currently, we serve selected areas in Riyadh, Jeddah, Dammam, but we are constantly adding new stores all the time. You can check if Grocer.example serves your location by downloading the App or using our Website. Simply select your area from available districts list to see what stores are available in your location. We are coming to more areas soon!</span></p>\n" +
                    "<ol start=\"4\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How fast do you deliver?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Very fast! We can deliver to you in the next 1 or 2 hours, or at any other two-hour Delivery slot today and in the next 6 days subject to store opening days. Depending on store from order placed and your order list, delivery from hyper store may take some extra time while from Baqala or nearest store deliver in one hour.</span></p>\n" +
                    "<ol start=\"5\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How much does delivery cost?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Delivery charges may vary based on store, please refer to store home page for delivery charges information.</span></p>\n" +
                    "<ol start=\"6\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What are the delivery hours?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Our delivery hours are based on the opening hours of the stores we work with. For most stores, we can deliver between 10 am and 10 pm, Saturday to Friday (including Public Holidays).</span></p>\n" +
                    "<ol start=\"7\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Is there a minimum Order Limit?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">For most of our stores, there is a minimum order limit, you can check minimum order limit from store home page or upon checkout, system will not allow to checkout if total order amount is smaller than minimum order limit. However, please note that minimum spend varies from store to store.</span></p>\n" +
                    "<ol start=\"8\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens if something is out of stock?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">When something is out of stock at the store, we do our best to replace it with a similar item. Upon checkout, you can enter instructions in comments box to let your shopper pick the replacements themselves, have them call you with suggestions or ask that no replacements be provided at all.</span></p>\n" +
                    "<ol start=\"9\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Are there price differences from the store?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Our prices will differ from the in-store price due to a small service charge that we add to the in-store price.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">In either situation above, if you notice an item that you think is priced incorrectly, please reach out to us and we will strive to find a fair solution! We reserve the right to cancel items that are priced incorrectly.</span></p>\n" +
                    "<ol start=\"10\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I check the status of my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You will be notified in real-time when your order is received, When we are shopping, when it is on its way and when it has almost arrived. Remember to turn on your push notifications in your phone settings. You can also go to &ldquo;My Order Status&rdquo; to check on the status of your order.</span></p>\n" +
                    "<ol start=\"11\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Can I make a change to my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You can make changes to your order by contacting our customer service until our shopper complete shopping. After that, unfortunately we won&rsquo;t be able to make changes to your order.</span></p>\n" +
                    "<ol start=\"12\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What is your cancellation policy?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Once your order is placed &amp; our shopper has started picking the items; for technical reasons, you cannot cancel your order. However, you have the option to check all your items before accepting them at the door.</span></p>\n" +
                    "<ol start=\"13\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I report a problem with my order?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you have any problems with your order, please simply write to&nbsp;</span><span style=\"font-size: 10.0pt; font-family: 'Times New Roman',serif; color: #333333;\"><a href=\"mailto:mysupport@freshshop.example\"><span style=\"font-size: 12.0pt; color: #337ab7; text-decoration: none; text-underline: none;\">support@grocer.example&nbsp;</span></a></span><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">&nbsp;Please note that for refunds request store policies apply, perishable and fresh items are not refundable. Complaint or refund request must be made within 24hours after your order has been delivered. Refunds will not be provided if you do not reach out to us regarding your desired refund within the aforementioned time frame.</span></p>\n" +
                    "<ol start=\"14\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens if I choose to pay by card?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">We will authorize a small sum for card verification purposes. You will not be charged for this amount.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Please note that if you chose to pay by debit card, your card may be charged the full amount of your total bill once you complete the checkout process on our app/website.</span></p>\n" +
                    "<ol start=\"15\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> When will I receive my refund?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you paid using credit or debit card, your refund will be paid back into your card within 21 working days. Please note that it may take longer for certain banks to proceed with your refund. Furthermore depending on your bank, your refund may only be reflected in your subsequent month&rsquo;s bank statement (based on date of delivery).</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">If you paid using cash on delivery, your refund will be paid to you in the form of a voucher code, which will be sent to you within 5 working days or may directly added to your store credit. This voucher code/store credit will entitle you to a discount on your next order equivalent to the refund amount.</span></p>\n" +
                    "<ol start=\"16\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I review my receipt?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">You will receive your receipt via email after you have received your delivery.</span></p>\n" +
                    "<ol start=\"17\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> How do I return items?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Should you find that any items you receive are incorrect or not up to your satisfaction, you can reject it on the spot by letting our driver know. We will only charge you for items, which you accept.</span></p>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Once you have confirmed the items you have received and accepted them, the transaction is considered finalized and any further returns will be up to management discretion. If you believe you have a valid reason or complaint, please go to your order history and submit return for every item you want.</span></p>\n" +
                    "<ol start=\"18\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> Who will select my items?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Your grocery will be selected by specially screened and professionally trained Personal Shoppers.</span></p>\n" +
                    "<ol start=\"19\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> What happens to my discount if there are items out of stock?</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">All our promotions apply to the net value of the delivered items (Adjusted after out of stock replacements). For example: If you place an order worth SR500 and have a discount code for 20% OFF on your order. However, in cases where your original SR500 has SR80 worth of out of stock items; the 20% discount will apply to the net value of your order i.e. SR420.</span></p>\n" +
                    "<ol start=\"20\">\n" +
                    "<li style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><strong><u><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\"> I have many more questions for you!</span></u></strong></li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 15.0pt; line-height: normal; background: white;\"><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">Let us know! We will be waiting eagerly at&nbsp;</span><span style=\"font-size: 10.0pt; font-family: 'Times New Roman',serif; color: #333333;\"><a href=\"mailto:support@grocer.example\"><span style=\"font-size: 12.0pt; color: purple;\">support@grocer.example</span></a></span><span style=\"font-size: 12.0pt; font-family: 'Times New Roman',serif; color: #666666;\">&nbsp;&nbsp;or give us a call at 900000000</span></p>\n" +
                    "<p>&nbsp;</p>"), TextView.BufferType.SPANNABLE);
        }
        // Makes a tap anywhere on the toolbar close the screen. The listener is on the whole
        // toolbar view, not on a navigation icon, so tapping the title also closes it. The
        // anonymous listener keeps a reference to this activity, but it is released together with
        // the toolbar when the activity is destroyed.
        toolbarAboutUs.setOnClickListener(new View.OnClickListener() {
            // Receives the toolbar as v. The argument is not used, because a tap anywhere on the
            // toolbar has the same result.
            @Override
            public void onClick(View v) {
                // Ends this activity, so Android returns to whatever screen is below it in the
                // task's back stack. This is the same as pressing the system back button here,
                // since the activity does not override back handling.
                finish();
            }
        });
    }
}
