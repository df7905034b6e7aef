/*
 * Shows the app's privacy policy as formatted text on a screen with a titled toolbar. When the
 * screen is created, it inflates its layout, finds the toolbar and the text view, then reads the
 * saved "language" preference to choose one of two hard-coded HTML bodies: English when the value
 * is "1" or empty, Arabic for anything else. The chosen HTML is converted into styled text and
 * shown in the text view. A tap on the toolbar closes the screen. The only state kept is the two
 * view references, and both are set once in onCreate.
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
 * Activity for a read-only screen. All work happens in onCreate and no other lifecycle method is
 * overridden, so the text is rebuilt every time the activity is created, including when it is
 * recreated after a configuration change such as rotation.
 */
public class PrivacyPolicy extends AppCompatActivity{
    /**
     * Toolbar from the inflated layout. It is assigned in onCreate and then used for the title,
     * the title color and the close-on-tap listener.
     */
    Toolbar toolbarPrivacyPolicy;
    /**
     * Text view that receives the policy body. It stays null until onCreate has run setContentView
     * and findViewById.
     */
    TextView idTextPrivacyPolicy;
    /**
     * Builds the screen in a fixed order: call the superclass, inflate the layout, find the views,
     * style the toolbar, choose and set the policy text, then attach the click listener. Each view
     * must be found before it is used, because findViewById only returns views once the layout has
     * been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The superclass call comes first so the activity is initialised before any view work.
        // Leaving it out makes the framework throw when onCreate returns.
        super.onCreate(savedInstanceState);
        // Inflates the privacy_policy layout. The lookups below return null if they run before
        // this line or if the layout lacks those ids, and the later calls on those views would
        // then throw.
        setContentView(R.layout.privacy_policy);
        // The cast requires the view with this id to be the support-library Toolbar that matches
        // the AppCompat import. A view of any other type throws ClassCastException here.
        toolbarPrivacyPolicy = (Toolbar) findViewById(R.id.toolbarPrivacyPolicy);


        // Looks up the text view that will hold the rendered policy. The same ordering rule
        // applies: the layout must already be inflated.
        idTextPrivacyPolicy = (TextView)findViewById(R.id.idTextPrivacyPolicy);

        // The title text comes from a string resource, looked up through this activity's
        // resources.
        toolbarPrivacyPolicy.setTitle(getString(R.string.PrivacyPolicy));
        // The title color is set in code, so it replaces any title color the toolbar would
        // otherwise get from the layout or theme.
        toolbarPrivacyPolicy.setTitleTextColor(Color.WHITE);

        // Reads the saved language code from app preferences under the key "language". The result
        // is passed straight to isEmpty, so the helper must return a string here rather than null.
        String language = Utils.getPreferences("language", getApplicationContext());
        // An empty value is replaced with "1", so when no usable code is stored the English text
        // is shown.
        if (language.isEmpty()) {
            language = "1";
        }

        // Only the exact string "1" selects English. Every other value, such as "2" or an
        // unrecognised code, goes to the else branch and shows Arabic. The comparison is case- and
        // whitespace-sensitive, so " 1" would also show Arabic.
        if(language.equals("1")){

            // Html.fromHtml converts the markup into styled text made of spans for headings,
            // fonts, lists and paragraphs. Newline characters inside the string count only as
            // whitespace in HTML, so visible breaks come from the block tags. SPANNABLE stores the
            // result as spannable text, so its spans can still be changed after it is set.
            idTextPrivacyPolicy.setText(Html.fromHtml(

                            "<p style=\"text-align:justify\">Thank you for using shop.example. We are committed to providing you the best online shopping and delivery experience " +
                            "possible. This Privacy Policy explains what information we collect, how that information is used, " +
                            "under what circumstances we share information, and the choices you can make about that information. " +
                            "This Policy applies whether you access shop.example through a browser, through a mobile app, or through " +
                            "some other method.</p>\n" +
                            "\n" +
                            "\n" +
                            "                    <h3><font color='#69489D'>WHAT ARE THE INFORMATION WE COLLECT</font></h3>\n" +
                            "                    <p style=\"text-align:justify\">We collect information to provide better services to all of our User. The " +
                            "information we collect are those information we collect during registration process when you are " +
                            "requested to provide information that identifies you. We will only collect your Personal Information " +
                            "from you (i.e. not from any other person or source), by lawful and fair means and not in an " +
                            "unreasonable intrusive way.</p>\n" +
                            "                    <p style=\"text-align:justify\">Information you give us. For instance, when you subscribe to our services. When you do, we’ll " +
                            "ask for personal information, like your name, email address, postal address or contact number. We " +
                            "may also collect information such as payment information for the purpose of doing transactions " +
                            "through our website. These will include but not limited to bank account numbers, credit or " +
                            "debit card, paypal or other financial account information and billing address.\n" +
                            "                    </p>\n" +
                            "\n" +
                            "                     <h3><font color='#69489D'>How We Use&nbsp;Information About You:</font>\n" +
                            "                    </h3>\n" +
                            "\n" +
                            "                    <p style=\"text-align:justify\">In the course of using our website and services, you may disclose or be asked to provide " +
                            "personal information and/or data. In order to have the benefit of and enjoy various services " +
                            "offered by this website, it may be necessary for you to provide us with your personal information " +
                            "and/or data.</p>\n" +
                            "\n" +
                            "                    <p style=\"text-align:justify\"> Although you are not obliged to provide such information, however, we will not be able " +
                            "to render certain services (such as your purchase) through this website in the event that you fail " +
                            "to do so (eg. Credit card or payment information).\n" +
                            "                        Our purpose for collecting and using the information and data on the Site include but are not " +
                            "limited to the following:\n" +
                            "                    </p>\n" +
                            "\n" +
                            "\n" +
                            "                    <ol type=\"a\" style=\"text-align:justify\">\n" +
                            "                        <li><span>To cater your purchases;</span></li>\n" +
                            "                        <li><span>To enable us to deliver your purchased item or product to your address;</span></li>\n" +
                            "                        <li><span>To handle and receive payments;</span></li>\n" +
                            "                        <li><span>To handle and follow up on enquiries, requests and complaints;</span></li>\n" +
                            "                        <li><span>To identify Users who have sign-up with our services;</span></li>\n" +
                            "                        <li><span>To obtain statistics about our users to analyze usage of our website in order to help its " +
                            "further development; and</span></li>\n" +
                            "                        <li><span>for purposes other than the above mentioned which are related to this website usage</span></li>\n" +
                            "\n" +
                            "                    </ol>\n" +
                            "\n" +
                            "                    <p style=\"text-align:justify\"> We will not otherwise disclose any personal information without your consent except under the " +
                            "following circumstances:\n" +
                            "                    </p>\n" +
                            "\n" +
                            "\n" +
                            "                    <ol type=\"a\" style=\"text-align:justify\">\n" +
                            "                        <li><span>If you have consent to the information you disclosed to us.</span></li>\n" +
                            "                        <li><span>in response to subpoenas, court orders, or legal process, or to establish or exercise our " +
                            "rights to defend against legal claims. and</span></li>\n" +
                            "                        <li><span> if we believe it is necessary to investigate, prevent, or take action regarding illegal " +
                            "activities, suspected fraud, safety of person or property, violation of our policies, or as " +
                            "otherwise required by law; </span></li>\n" +
                            "\n" +
                            "                    </ol>\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "                     <h3><font color='#69489D'>LEGAL REQUESTS</font>\n" +
                            "                    </h3>\n" +
                            "\n" +
                            "                    <p style=\"text-align:justify\">For information you give us, or information we collect, certain records may be produced to " +
                            "law enforcement or private litigants in response to valid legal process. We reserve the right to " +
                            "cooperate with government and law enforcement officials and private parties to enforce and comply " +
                            "with the law. We reserve the right to disclose any information about you to government or law " +
                            "enforcement officials or private parties as we, in our sole discretion, believe necessary or " +
                            "appropriate to respond to claims and legal process (including but not limited to subpoenas), to " +
                            "protect the property and our rights or a third party, to protect the safety of the public or any " +
                            "person, or to prevent or stop any activity we may consider to be, or to pose a risk of being, " +
                            "illegal, unethical, inappropriate or legally actionable.\n" +
                            "                        We also reserve the right to, but is not obligated to, refuse to disclose confidential sources " +
                            "or unpublished information we collect as part of our journalistic and/or newsgathering and " +
                            "reporting under law.\n" +
                            "                    </p>\n" +
                            "\n" +
                            "\n" +
                            "                     <h3><font color='#69489D'>THIRD PARTY LINKS</font>\n" +
                            "                    </h3>\n" +
                            "\n" +
                            "                    <p style=\"text-align:justify\">Third Party links may appear on this website to users by our partners or by other users of " +
                            "this website as well, who may set cookies. These cookies permit the ad server to recognize your " +
                            "computer each time they send you an online link or even advertisement to compile non-personal " +
                            "identification details about you or others who use your computer system. This Privacy Policy does " +
                            "not cover the use of cookies by any third party links. We are not responsible for the personal " +
                            "privacy policies on these sites. You should know that the privacy policies of these websites " +
                            "could vary from our very own.\n" +
                            "                    </p>\n"),



                    TextView.BufferType.SPANNABLE);

            }else {
            idTextPrivacyPolicy.setText(Html.fromHtml(

                            "\n" +
                            "شكرا لك على استخدامshop.example  . نحن ملتزمون بتوفير أفضل خبرة تسوق وتسليم ممكنة عبر الإنترنت. توضح سياسة" +
                            " الخصوصية ماهية البيانات التي نجمعها، وكيفية استخدام هذه البيانات، وفي أي ظروف نشارك هذه البيانات، " +
                            "والخيارات التي يمكنك اتخاذها بشأن تلك البيانات. تسري هذه السياسة سواء كنت تدخل إلى shop.example من خلال متصفح أو من خلال تطبيق جوال أو من خلال بعض الطرق الأخرى.\n" +
                            "\n" +
                            "<h3><font color='#69489D'>ما هي البيانات التي نجمعها؟</font></h3>\n" +
                            "نقوم بجمع البيانات لتقديم خدمات أفضل لجميع مستخدمينا. البيانات التي نجمعها هي تلك البيانات التي نجمعها " +
                            "أثناء القيام بعملية التسجيل عندما يطلب منك تقديم بيانات تحدد هويتك. نحن سوف نقوم بجمع بياناتك الشخصية " +
                            "منك فقط (أي ليس من أي شخص أو مصدر آخر)، بطريقة قانونية وعادلة وليس بطريقة تطفلية غير منطقية.\n" +
                            "\n" +
                            "المعلومات التي تعطينا. على سبيل المثال، عند الاشتراك في خدماتنا. عندما تفعل ذلك، سنطلب منك بينات شخصية، " +
                            "مثل اسمك وعنوان بريدك الإلكتروني وعنوانك البريدي أو رقم جهة الاتصال. قد نقوم أيضا بجمع معلومات مثل معلومات" +
                            " الدفع لغرض القيام بالمعاملات التجارية من خلال موقعنا على الانترنت. وسوف تشمل هذه على سبيل المثال لا الحصر" +
                            " أرقام الحسابات المصرفية، بطاقة الائتمان أو السحب الآلي، باي بال أو غيرها من معلومات الحساب المالي وعنوان " +
                            "الفواتير.\n" +
                            "\n" +
                            "<h3><font color='#69489D'>كيف نستخدم البيانات التي تخصك؟</font></h3>\n" +
                            "في أثناء استخدام موقعنا على الانترنت والخدمات، قد تكشف أو يطلب منك تقديم البيانات الشخصية و / أو المعلومات. " +
                            "من أجل الحصول على الاستفادة من الخدمات المختلفة التي يقدمها هذا الموقع، قد يكون من الضروري تزويدنا " +
                            "ببياناتك الشخصية و / أو المعلومات.\n" +
                            "\n" +
                            "على الرغم من انت غير ملزم بتقديم مثل هذه البيانات، إلا أننا لن نتمكن من تقديم خدمات معينة (مثل عملية الشراء) " +
                            "من خلال هذا الموقع الإلكتروني في حالة عدم قيامك بذلك (مثل بطاقة الائتمان أو معلومات الدفع.(\n" +
                            "هدفنا لجمع واستخدام المعلومات والبيانات على الموقع تشمل ولكن لا تقتصر على ما يلي:\n" +
                            "لتلبية مشترياتك.\n" +
                            "\u200cأ.\tلتمكيننا من تسليم البند أو المنتج المشتراة إلى عنوانك.<br>\n" +
                            "\u200cب.\tالتعامل مع المدفوعات وتلقيها.<br>\n" +
                            "\u200cج.\tالتعامل مع الاستفسارات والطلبات والشكاوى ومتابعتها.<br>\n" +
                            "\u200cد.\tتحديد المستخدمين الذين اشتركوا في خدماتنا.<br>\n" +
                            "\u200cه.\tالحصول على إحصاءات حول مستخدمينا لتحليل استخدام موقعنا على الانترنت من أجل المساعدة في مزيد من التطوير.<br> \n" +
                            "\u200cو.\tلأغراض أخرى غير مذكورة أعلاه والتي تتعلق باستخدام هذا الموقع.<br><br>\n" +
                            "\n" +
                            "<br><h4>لن نكشف عن أي معلومات شخصية دون موافقتك إلا في الحالات التالية:<br></h4>\n" +
                            "\u200cأ.\tإذا كنت قد وافقت على كشف المعلومات لنا.<br> \n" +
                            "\u200cب.\tاستجابة لمذكرات الاستدعاء أو أوامر المحكمة أو الإجراءات القانونية، أو إنشاء أو ممارسة حقوقنا في الدفاع ضد الادعاءات القانونية.<br> \n" +
                            "\u200cج.\tإذا كنا نعتقد أنه من الضروري التحقيق أو منع أو اتخاذ إجراء بشأن الأنشطة غير القانونية أو الاشتباه في الاحتيال أو سلامة الأشخاص أو الممتلكات أو انتهاك سياساتنا أو ما يقتضيه القانون خلاف ذلك؛<br>\n" +
                            "\n"),

                    TextView.BufferType.SPANNABLE);

        }

        // The listener is attached to the whole toolbar view, so a tap on the toolbar area closes
        // the screen. No navigation icon is set here, so the toolbar has no separate back button
        // for this.
        toolbarPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends this activity, and the previous screen in the task's back stack
                // becomes visible. Nothing needs to be saved first, because the screen holds no
                // user input.
                finish();
            }
        });


    }
}
