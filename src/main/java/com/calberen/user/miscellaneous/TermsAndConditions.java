/*
 * Shows the shop's terms of service as formatted text on one screen, picking an English or an
 * Arabic copy from a stored language preference. onCreate does all the work in one pass. It
 * inflates the layout and binds the toolbar and text view. It then reads the preference, converts
 * the chosen HTML literal with Html.fromHtml and puts the result into the text view. Last, it
 * titles the toolbar and makes a tap on it close the screen. No state outlives onCreate except the
 * two view fields, and nothing re-reads the preference while the screen stays open.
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
 * A read-only page with no menu, no saved-state handling and no lifecycle override besides
 * onCreate. Recreation, such as after a rotation, runs onCreate again, which re-reads the
 * preference and rebuilds the same text. Nothing needs to be restored from the Bundle.
 */
public class TermsAndConditions extends AppCompatActivity {
    /**
     * Support-library Toolbar from the terms_conditions layout, matching the AppCompat base class.
     * It is assigned in onCreate and used only there. It is never installed as the action bar, so
     * its title, colour and click handling are set on the widget itself rather than through
     * getSupportActionBar.
     */
    Toolbar toolbartermsAndConditions;
    /**
     * Receives the rendered terms. The R.id name it is looked up by must match the id declared in
     * the layout XML exactly, misspelling included. If the id is renamed or removed in the layout
     * without changing the code, the R.id reference no longer compiles.
     */
    TextView idtermsAndCondtionsText;

    /**
     * Builds the whole screen synchronously on the main thread. Both HTML literals sit in this
     * method, but only one is parsed per call. The parse is repeated on every creation of the
     * activity, because nothing caches the resulting Spanned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come first. AppCompatActivity sets up its delegate and theme handling here, and
        // the framework throws SuperNotCalledException when an Activity's onCreate does not call
        // through to super.
        super.onCreate(savedInstanceState);
        // Inflating the layout before the lookups is what lets the two findViewById calls below
        // find their views. If the lookups ran first they would return null, and the later setText
        // or setTitle calls would throw NullPointerException.
        setContentView(R.layout.terms_conditions);
        // findViewById is generic here, so its result goes into the Toolbar field without an
        // explicit cast. If the id named a view of another type, the implicit cast at this
        // assignment would throw ClassCastException.
        toolbartermsAndConditions=findViewById(R.id.toolbartermsAndConditions);
        // Both language branches below write into this one view with setText. Whichever branch
        // runs replaces any placeholder text the layout XML gave the view.
        idtermsAndCondtionsText=findViewById(R.id.idtermsAndCondtionsText);
        // Reads the saved language code as a String under the key "language", through the
        // application context. The code is only ever compared as text further down and is never
        // parsed as a number. So "1", " 1" and "01" are three different values here, and only the
        // first selects English.
        String lang= Utils.getPreferences("language",getApplicationContext());
        // An empty string is treated as "no choice stored yet" and falls back to "1", the English
        // copy. isEmpty is called directly on the returned value, so this line needs
        // getPreferences to return a string, not null.
        if (lang.isEmpty()){
            // Only this local variable changes. The stored preference keeps its empty value, so
            // the same fallback runs again on every later visit until some other screen saves a
            // language.
            lang="1";
        }
        // An exact, case-sensitive match on "1" picks English; every other non-empty value goes to
        // the else branch. A stored "2" shows the Arabic copy, and so would an unexpected code
        // such as "en" or "3". A third language would need its own branch placed before the else,
        // or it would silently get Arabic.
        if(lang.equals("1")){
            // Html.fromHtml turns this markup into a Spanned. Runs of spaces and the embedded "\n"
            // characters collapse as in HTML, so the indentation and blank lines in the literal do
            // not show up on screen. Visible breaks come only from the p and h3 tags. Heading
            // colour comes from the font color attribute, which Html.fromHtml maps to a colour
            // span. Entities such as &amp; are decoded to their characters. BufferType.SPANNABLE
            // makes the TextView keep the text as a Spannable, so its spans can be changed later
            // without calling setText again. Any edit to the wording must keep the tags balanced
            // and the Java quotes escaped; otherwise the string will not compile or the headings
            // will render as plain text. The English and Arabic literals are maintained
            // separately, so a change to one text does not reach the other.
            idtermsAndCondtionsText.setText(Html.fromHtml("                    <p style=\"text-align:justify\">Thank you for using grocer.example! We are committed to providing you the best online shopping and delivery experience possible. These Terms of Service (“Terms”) govern your use of the grocer.example services, including our website and mobile applications (the “Services”), and are entered into by you and Grocer Technologies. If you do not agree to any of these terms, please do not use our services or make any purchase. Using our services or making any purchase through this website means you assent to these terms and conditions. We reserve to make changes to these terms at any time without prior notice. You agree to check these terms and conditions periodically for changes. Your purchase through this website following the posting of changes to these terms and conditions will mean that you accept those changes.\n" +
                    "                    </p>\n" +
                    "                    <p style=\"text-align:justify\">You also acknowledge and agree that, unless expressly provided otherwise in these Terms or a separate agreement between you and grocer.example, grocer.example does not form any employment or agency relationship with you and does not hold title to any goods that are delivered to you by a Personal Shopper.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3 ><font color='#69489D'>CAPACITY TO ACT</font></h3>\n" +
                    "                    <p style=\"text-align:justify\">By making a purchase through the website, you warrant that you are above 18 years of age, you have the capacity to act in accordance by law and you are not legally disqualified to enter into agreement as provided by law.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>PURCHASE OF PRODUCTS</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"> <b>Your compliance: </b>You agree to comply with any and all the guidelines, notices, operating rules and policies and instructions pertaining to the purchase of Products through this website, as well as any amendments to the aforementioned, issued by Us (whether as part of use of this website or in relation to the purchase of Products, on behalf of Seller), from time to time. We reserves the right to revise these guidelines, notices, operating rules and policies and instructions at any time and you are deemed to be aware of and bound by any changes to the foregoing upon their publication on the Platform.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"> <b>Product description: </b>While We endeavors to provide an accurate description of the Products, we do not promise that such description is accurate, current or free from error.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"> <b>Placing your Order:  </b>You may place an Order by completing your order (through add to cart) and by clicking out the checkout items. We will not accept Orders placed in any other manner. You shall be responsible for ensuring the accuracy of the Order. You will receive a confirmation email with your order details and delivery date.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"> <b>Product Warranty:  </b>Due to the nature of the product, our warranties are limited. Fresh Produce and Frozen Produce only accept 48 hours money back guarantee if there is quality issue related with decay or damaged. Non-perishable products can be returned within 7 days from the receipt thereof and must be return to our store with original condition. In all instances, we only accept returns for quality related issues. We do not accept returns for change of mind.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"> <b>Customer’s acknowledgement:  </b>You acknowledge and warrant that you have not relied on any term, condition, warranty, undertaking, inducement or representation made by or on behalf of Us which has not been stated expressly in these terms and conditions or upon any descriptions or illustrations or specifications provided in the website including any catalogues or publicity material.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>SHIPPING AND DELIVERY</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">We will arrange for the products to be delivered to the address for delivery indicated in your order. We will use reasonable endeavors to deliver products on or before the date for delivery set out in our order confirmation or, if no date is set out in our order confirmation, within ______ days of the date of our order confirmation. . Our operation hours are 9AM tp 9PM 7 days a week (Firday 1400-2000 hrs).\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>SHIPPING COST</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">In most instances, shipping fee is on us. However, we may charge a delivery fee of SAR<span style=\"color: #D92703\"><font color='red'>00.00</font></font></span> if the value of the purchase items is below SAR<span style=\"color: #D92703\"><font color='red'>00.00</font></span>.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>ORDER ACCEPTANCE POLICY</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">Your receipt of an electronic or other form of order confirmation does not signify our acceptance of your order, nor does it constitute confirmation of our offer to sell. We reserve the right at any time after receipt of your order to accept or decline your order for any reason. We reserve the right at any time after receipt of your order, without prior notice to you, to supply less than the quantity you ordered of any item. All orders placed must obtain pre-approval with an acceptable method of payment, as established by our credit and fraud avoidance department. We may require additional verifications or information before accepting any order.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>PRICES:</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">TAll prices of the products, deliver and other charges are shown in Saudi Arabian Riyal (SAR). Prices of products and services are current at time of display but may subject to change without prior notice.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>PAYMENT</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"><b>Payment by Debit Card: </b>All types of debit card are accepted for payment for all Purchase. When paying with a debit card please be sure to state the correct card number, the issue number, the start and expiry date, as well as the correct billing address.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"><b>Payment by Credit Card: </b>MasterCard, Visa, American Express and Diners Club cards are all accepted (mention if transaction charge is applicable). When paying with a credit card, please make sure that we have not only the correct card number, but also the correct billing address and the expiry date and the security code on the reverse of your card. This is especially important if you are sending your booking by fax or email.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\"><b>Cash on Deliery or POS at Doorstep. </b>At the time of delivery, you will have to hand over the cash to the delivery person first, only then you will be handed over the purchased product. The same is applies on POS at doorstep.\n" +
                    "\n" +
                    "\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>THIRD-PARTY PRODUCTS AND CONTENT</font>\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">You agree that grocer.example does not assume responsibility for any products, content, services, websites, advertisements, offers, or information that is provided by third parties and made available through our Services. If you purchase, use or access any such products, content, services, advertisements, offers, or information through the Services, you agree that you do so at your own risk and that grocer.example will have no liability based on such purchase, use or access.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>DISPUTES &amp; ARBITRATION</font>\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">If you have a dispute with grocer.example, you agree to contact us first and attempt to work it out amicably.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">For residents of the Kingdom of Saudi Arabia, you agree to the following mandatory arbitration provisions:\n" +
                    "\n" +
                    "                    </p> <p style=\"text-align:justify\">Mandatory Arbitration: If we’re unable to work out a solution amicably, both you and grocer.example agree to final and binding arbitration as the sole method of resolving any disputes, claims, or causes of actions arising out of your use of the Services or these Terms to court in Kingdom of Saudi Arabia.\n" +
                    "\n" +
                    "                </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>CONTROLLING LAW</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">These terms and conditions will be governed by the laws of the Kingdom of Saudi Arabia, without respect to its conflicts of laws principles. Any claims arising out of or relating to these Terms and conditions shall be brought exclusively before CCI Riyadh and you and grocer.example consent to the personal jurisdiction of those courts.\n" +
                    "                    </p>\n" +
                    "                    <h3><font color='#69489D'>STATUTE OF LIMITATIONS</font></h3>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">Regardless of any statute or laws to the contrary, you must file any claim or cause of action arising out or related to your purchase within (1) one year after such claim or cause of action arose or be forever barred. This section shall survive termination of this AGREEMENT.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>CHANGES TO THE TERMS</font></h3>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:justify\">We may make changes to these Terms from time to time. When we do so, we will post the most current version of the Terms on our website. By continuing to use or access the Services after the revised Terms come into effect, you agree to be bound by the revised Terms. At our discretion as to whether a revision to the Terms is material, we may notify you about a revision of the Terms in some way (for example, by email or a posting on our website).\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>ENTIRE AGREEMENT</font></h3>\n" +
                    "                    <p style=\"text-align:justify\">These terms and conditions constitute the entire agreement between YOU and Grocer.example in relation to your purchase or the use in any of our services. No additional provisions are expressed nor implied. This Terms and Conditions supersedes any all previous oral and/or written, express and/or implied agreements. By using our services or making any purchase, YOU HAVE READ AND FULLY UNDERSTOOD THIS AGREEMENT and ACCEPTS ALL TERMS, CONDITIONS, COVENTANTS AND RESTRICTIONS, and WITHOUT EXCEPTION.\n" +
                    "                    </p>\n"), TextView.BufferType.SPANNABLE);
        } else {
            // Arabic copy, shown for any language code other than "1". It follows the same section
            // order and heading markup as the English literal. Headings use the same font colour,
            // and the delivery-fee amounts are marked red, but the paragraphs carry
            // text-align:right where the English ones use justify. The text view's direction and
            // gravity are not changed here, so the right-to-left layout depends on the layout XML
            // and on the Arabic characters themselves.
            idtermsAndCondtionsText.setText(Html.fromHtml("<p style=\"text-align:right\">شكرا لك على استخدام ! grocer.example نحن ملتزمون بتوفير أفضل خبرة تسوق وتسليم ممكنة عبر الإنترنت. وتحكم شروط الخدمة (\"شروط\") هذه استخدامك لخدمات grocer.example ، بما في ذلك موقعنا على الويب وتطبيقات الجوال (\"الخدمات\")، ويتم إدخالها من قبلك ومن قبل تقنيات غروسر .إذا كنت لا توافق على أي من هذه الشروط، يرجى عدم استخدام خدماتنا أو إجراء أي عملية شراء.</p>\n" +
                    "                    <p style=\"text-align:right\">استخدام خدماتنا أو إجراء أي عملية شراء من خلال هذا الموقع يعني أنك توافق على هذه الشروط والأحكام. نحن نحتفظ بحقنا لإجراء تغييرات على هذه الشروط في أي وقت دون إشعار مسبق. أنت توافق على مراجعة هذه البنود والشروط بشكل دوري لوجود أي تغييرات. إن الشراء من خلال هذا الموقع الإلكتروني بعد نشر التغييرات على هذه البنود والشروط يعني أنك تقبل هذه التغييرات</p>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">كما تقر وتوافق على أن - ما لم ينص صراحة على خلاف ذلك في هذه الشروط أوعلى اتفاق منفصل بينك وبين grocer.example  -  grocer.example  لا تشكل أي علاقة عمل أو وكالة معك ولا تحمل حق ملكية لأي بضائع يتم تسليمها لك من قبل المتسوق الشخصي.\n" +
                    "\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3 style=\"text-align:right\"><font color='#69489D'>أهلية التصرف</font></h3>\n" +
                    "                    <p style=\"text-align:right\">من خلال إجراء عملية شراء من خلال الموقع الإلكتروني، فإنك تتعهد بأنك أكبر من 18 عاما، ولديك القدرة على التصرف وفقا للقانون، وألا تكون فاقد الأهلية لإبرام الاتفاقات كما ينص القانون.\n" +
                    "\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>شراء المنتجات</font></h3>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">التزامك: أنت توافق على الالتزام بأي وجميع الإرشادات والإشعارات وقواعد التشغيل والسياسات والتعليمات المتعلقة بشراء المنتجات من خلال هذا الموقع، وكذلك أي تعديلات على ما سبق، صادرة من قبلنا (سواء كجزء من استخدام هذا الموقع أو فيما يتعلق بشراء المنتجات، نيابة عن البائع) من وقت لآخر. نحن نحتفظ بالحق في مراجعة هذه المبادئ التوجيهية والإشعارات وقواعد التشغيل والسياسات والتعليمات في أي وقت، وأنك قد اعتبرت على علم بالتغييرات السابقة فور نشرها على المتجر الالكتروني.\n" +
                    "\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"> <b>وصف المنتج:  </b>بينما نحن نسعى لتقديم وصف دقيق للمنتجات، نحن لا نعد بأن يكون هذا الوصف دقيق أو جار أو خالياً من الخطأ.</p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"> <b>وضع الطلب الخاص بك: </b>\n" +
                    "                        يمكنك القيام بوضع طلبك عن طريق استكمال الطلب (من خلال إضافة إلى السلة) ومن خلال النقر على إنهاء الطلب. نحن لن نقبل الطلبات التي توضع بأي طريقة أخرى. يجب أن تكون مسؤول عن ضمان الدقة في وضع الطلب. سوف تتلقى رسالة تأكيد بالبريد الإلكتروني مع تفاصيل طلبك وتاريخ التسليم.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"> <b>ضمان المنتج: </b>نظرا لطبيعة المنتجات التي نبيعها، المرتجعات محدودة. المنتجات الطازجة والمجمدة يقبل ضمان استرجاع الأموال خلال 48 ساعة فقط إذا كان هناك مشكلة بالجودة متعلقة مع االتحلل أو التلف. المنتجات الغير قابلة للتلف يمكن إرجاعها خلال 7 أيام من استلامها  ويجب إرجاعها إلى متجرنا وهي في حالتها الأصلية. في جميع الحالات، نحن نقبل فقط المرتجعات لأسباب ذات صلة بالجودة. نحن لا نقبل المرتجعات لتغيير الرأي.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"> <b>إقرار العميل: </b>أنت تقر وتتعهد أنك غير معتمد على أي بند أو شرط أو ضمان أو تعهد أو تحريض أو احتجاج تم إجراؤه من قبلنا أو بالنيابة عنا ولم يتم ذكره صراحة في هذه الشروط والبنود أو على أي وصف أو رسم توضيحي أو المواصفات المقدمة في الموقع بما في ذلك أي كتالوجات أو مواد دعائية.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>الشحن والتسليم</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">سوف نقوم بترتيب المنتجات ليتم تسليمها إلى عنوان التسليم المشار إليه في طلبك. وسوف نسعى دائماً لتقديم المنتجات في أو قبل تاريخ التسليم المنصوص عليه في تأكيد طلبك، أو إذا لم يتم تحديد موعد في تأكيد طلبك، خلال ______ أيام من تاريخ تأكيد الطلب لدينا. ساعات العمل لدينا هي من 9 صباحا إلى  9 مساءاً،  7 أيام في الأسبوع (الجمعة 1400-2000 ساعة).\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>تكلفة الشحن</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">في معظم الحالات، رسوم الشحن مجاناً. ومع ذلك، يجوز لنا أن نفرض رسوم تسليم بقيمة SAR<font color='red'>00.00</font> إذا كانت قيمة بنود لشراء أقل من SAR<font color='red'>00.00</font>.</p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>سياسة قبول الطلب</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">لا يعني استلامك لاستمارة إلكترونية أو أي شكل آخر من تأكيدات الطلب قبولنا لطلبك، كما أنه لا يشكل ذلك تأكيدا لبيع عرضنا. نحن نحتفظ بالحق في أي وقت بعد استلام طلبك لقبول أو رفض طلبك لأي سبب من الأسباب. نحن نحتفظ بالحق في أي وقت بعد استلام طلبك، دون إشعار مسبق لك، أن نورد كمية أقل من التي قمت بطلبها من أي سلعة. يجب على جميع الطلبات المقدمة الحصول على موافقة مسبقة مع طريقة دفع مقبولة، على النحو الذي حددته إدارة الائتمان وتجنب الاحتيال. قد نحتاج إلى عمليات تحقق إضافية أو معلومات قبل قبول أي طلب.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>الأسعار</font>:</h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">جميع أسعار المنتجات والتسليم والرسوم الأخرى بتم عرضها بالريال السعودي. أسعار المنتجات والخدمات الحالية سارية في وقت العرض ولكن قد تخضع للتغيير دون إشعار مسبق.</p>\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>الدفع</font></h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"><b>الدفع بواسطة بطاقة السحب الآلي: </b>يتم قبول جميع أنواع بطاقات السحب الآلي للدفع مقابل جميع عمليات الشراء. عند الدفع باستخدام بطاقة السحب الآلي، يرجى التأكد من أن رقم البطاقة صحيح، ورقم الصرف، وتاريخ البدء وتاريخ انتهاء الصلاحية، فضلا عن أن عنوان الفواتير الصحيح.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"><b>الدفع عن طريق بطاقة الائتمان: </b>\n" +
                    "                        يتم قبول بطاقات الماستركارد، والفيزا، والأمريكان إكسبريس والداينرز كلوب (تذكر إذا كانت رسوم المعاملة قابلة للتطبيق). عند الدفع باستخدام بطاقة ائتمان، يرجى التأكد من أننا ليس لدينا فقط رقم البطاقة الصحيح، بل أيضا عنوان الفاتورة الصحيح وتاريخ انتهاء الصلاحية ورمز الأمان خلف بطاقتك. هذا مهم بشكل خاص إذا كنت ترسل الحجز عن طريق الفاكس أو البريد الإلكتروني.</p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"><b>  نقدا عند الاستلام أو نقاط البيع عند عتبة الباب. </b>\n" +
                    "                      عند وقت التسليم، يجب عليك تسليم النقدية إلى رجل تسليم الطلبات أولاً، فقط بعد ذلك سوف يتم تسليمك المنتج الذي تم شراؤه. وينطبق الشيء نفسه على نقاط البيع عند عتبة الباب.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>منتجات ومحتويات الطرف الثالث</font>\n" +
                    "\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">\n" +
                    "                        أنت توافق على أن grocer.example لا يتحمل مسؤولية أي منتجات أو محتوى أو خدمات أو مواقع ويب أو إعلانات أو عروض أو معلومات تقدمها أطراف ثالثة ويتم توفيرها من خلال خدماتنا. إذا قمت بشراء أو استخدام أو الوصول إلى أي من هذه المنتجات أو المحتوى أو الخدمات أو الإعلانات أو العروض أو المعلومات من خلال الخدمات، فإنك توافق على أن تفعل ذلك على مسؤوليتك الخاصة وأن grocer.example لن يكون هناك عليه أي مسؤولية بخصوص هذا الشراء أو الاستخدام أو الوصول.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>النزاعات والتحكيم</font>\n" +
                    "\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">إذا كان لديك نزاع مع  grocer.example، فإنك توافق على الاتصال بنا أولاً ومحاولة حله ودياً.\n" +
                    "\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">بالنسبة للمقيمين بالمملكة العربية السعودية، فإنك توافق على أحكام التحكيم الإلزامية التالية:\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\"><b>التحكيم الإلزامي: </b>&gt;إذا لم نتمكن من التوصل إلى حل ودي، فإنك و grocer.example توافقان على التحكيم النهائي والملزم كطريقة وحيدة لحل أي نزاعات أو شكاوي أو أسباب إجراءات متخذة ناشئة عن استخدامك للخدمات أو الشروط إلى المحكمة في المملكة العربية السعودية.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>القانون المطبق</font>:\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">تخضع هذه الشروط والأحكام لقوانين المملكة العربية السعودية، بغض النظر عن نعارضها مع مبادئ القوانين. أي شكاوي تنشأ عن أو تتعلق بهذه الشروط والأحكام يجب تقديمها حصراً أمام CCI بالرياض وانت و grocer.example توافقون على الاختصاص الشخصي لتلك المحاكم.\n" +
                    "                    </p>\n" +
                    "                    <h3><font color='#69489D'>السقوط بالتقادم:</font></h3>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">بغض النظر عن أي نظام أو قوانين على العكس من ذلك، يجب عليك تقديم أي مطالبة أو سبب الإجراء الناشيء أو المتعلق بالشراء في غضون  سنة واحدة (1) بعد أن نشأت هذه الشكوى أو سبب الإجراء المتخذ، أو يتم سقوطها إلى الأبد. يبقى هذا البند سارياً بعد انتهاء هذه الاتفاقية.\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>تغييرات في الشروط</font>\n" +
                    "                    </h3>\n" +
                    "\n" +
                    "\n" +
                    "                    <p style=\"text-align:right\">يجوز لنا إجراء تغييرات على هذه الشروط من وقت لآخر. وعندما نفعل ذلك، سننشر أحدث إصدار من الشروط على موقعنا الإلكتروني. من خلال الاستمرار في استخدام الخدمات أو الوصول إليها بعد سريان الشروط المعدلة، فإنك توافق على الالتزام بالشروط المعدلة. وفقا لتقديرنا بشأن ما إذا كان تعديل البنود جوهريا، قد نعلمك بشأن مراجعة الشروط بطريقة ما (على سبيل المثال، عن طريق البريد الإلكتروني أو نشرها على موقعنا الإلكتروني).\n" +
                    "                    </p>\n" +
                    "\n" +
                    "                    <h3><font color='#69489D'>اتفاق كامل</font>\n" +
                    "                    </h3>\n" +
                    "                    <p style=\"text-align:right\">هذه الشروط والأحكام تشكل اتفاق كامل بينك وبين Grocer.example فيما يتعلق بشرائك أو استخدامك لأي من خدماتنا. ولا يعبر عن أي أحكام إضافية ولا ضمنية. تحل هذه الشروط والأحكام محل أي اتفاقيات سابقة و/أو مكتوبة و/أو صريحة و/أو ضمنية. باستخدام خدماتنا أو إجراء أي عملية شراء، كنت قد قرأت وفهمت تماما هذه الاتفاقية وتقبل جميع الشروط والأحكام والملابسات والقيود بها، ودون استثناء.\n" +
                    "                    </p>\n"), TextView.BufferType.SPANNABLE);
        }
        // The title comes from the R.string.Terms_and_Conditions resource through the activity's
        // resources, while the body was picked by the stored preference above. These are two
        // separate mechanisms, so a change to how one language is chosen does not by itself change
        // the other.
        toolbartermsAndConditions.setTitle(getString(R.string.Terms_and_Conditions));
        // A fixed, fully opaque white that ignores the theme. The toolbar background set in the
        // layout has to contrast with white for the title to stay readable.
        toolbartermsAndConditions.setTitleTextColor(Color.WHITE);
        // The listener is set on the whole toolbar, not on a navigation icon, so tapping the title
        // or any empty part of the bar closes the screen. No navigation icon is set in this code,
        // so this tap, together with the system back action, is how the user leaves.
        toolbartermsAndConditions.setOnClickListener(new View.OnClickListener() {
            // Called on the main thread once for each tap on the toolbar. The View argument is not
            // used, because every tap leads to the same action.
            @Override
            public void onClick(View v) {
                // The qualified TermsAndConditions.this reaches the enclosing activity. A plain
                // this inside the anonymous listener would refer to the listener, which has no
                // finish method. finish sets no result, so whichever screen started this one gets
                // back the default result.
                TermsAndConditions.this.finish();
            }
        });
    }
}
