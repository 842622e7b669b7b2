/*
 * Shows the application's terms and conditions as formatted text on a screen with a toolbar whose
 * Up button closes it. onCreate inflates the layout, finds the toolbar and the text view, and
 * installs the toolbar as the action bar. It then calls loadContent, which fills the text view
 * from one fixed HTML string through loadTermsHtml and then runs the onContentLoaded hook. The
 * text view field is shared state: onCreate assigns it, and it must be set before loadContent
 * runs. Each lifecycle callback calls the superclass first and then writes a breadcrumb to the
 * Crashlytics log.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;
import app.util.TextFormatUtils;

public class TermsAndConditionsActivity extends BaseActivity {
    /**
     * Prefixed to every Crashlytics breadcrumb this screen writes, so its lifecycle lines can be
     * told apart from other screens' lines in a crash report.
     */
    public static final String LOG_TAG = Logger.makeLogTag("TermsAndConditionsActivity");

    /**
     * Obtained when the activity object is constructed, so it is ready before onCreate writes the
     * first breadcrumb.
     */
    private FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
    /**
     * Null until onCreate looks it up; loadTermsHtml dereferences it, so calling loadContent any
     * earlier would throw a NullPointerException.
     */
    private TextView termsView;

    /**
     * The whole document lives in this one string, so changing the terms means editing this method
     * and shipping a new build; nothing is read from resources or the network.
     */
    private void loadTermsHtml() {
        // The literals are joined only with plus, so together they form one constant string.
        // Reserved characters are written as HTML entities such as &amp;, &quot; and &#39;, which
        // an HTML parser turns back into the visible characters. Whatever styling the headings and
        // lists get depends on what parseHtml returns to setText.
        termsView.setText(TextFormatUtils.parseHtml(
            "<p><b><h1>Application Terms &amp; Conditions</h1></b></p><br/><br/>" +
            "<p><b>Application Terms &amp; Conditions</b></p>" +
            "<p>These terms and conditions apply to the use of this Application. In using this Application, you\n" +
            "agree to be bound by these terms and conditions. If you do not accept these terms and\n" +
            "conditions, you must refrain from using the Application.</p>" +
            "<br/>" +
            "<p><b>Terminology</b></p>" +
            "<p>In these terms and conditions, the expressions: -</p>\n" +
            "<p>&quot;we&quot;, &quot;us&quot; and &quot;our&quot; are a reference to Sample Parcel Services Sdn Bhd (Company No: 000000-X) carrying\n" +
            "on its business at No. 1, Jalan Contoh, 00000 Example City, Example State, Malaysia\n" +
            "(&quot;SPS&quot;);\n" +
            "</p>" +
            "<p>&quot;Application&quot; is a reference to this application (including text, graphics, logos, icons, sound\n" +
            "recordings, software, information, data, material, look and feel, selection and arrangement and\n" +
            "contents thereof) software, database, contents, functionality, features, any linked web-sites,\n" +
            "derivative works, information and print-outs thereof.</p>" +
            "<br/>" +
            "<p><b>Amendments to Terms and Conditions</b></p>" +
            "<p>We reserve the right to amend these terms and conditions from time to time. Your continued use\n" +
            "of the Application following such amendment will represent an agreement by you to be bound by\n" +
            "the terms and conditions as amended.</p>\n" +
            "<p>We reserve the right to amend, change, modify the format, contents, setting of this Application at\n" +
            "our discretion from time to time.</p>" +
            "<br/>" +
            "<p><b>Disclaimer</b></p>" +
            "<p>We do not accept responsibility for any loss or damage, however caused (including, through\n" +
            "contract, tort, negligence), which you may directly or indirectly suffer in connection with your use\n" +
            "of this Application or any linked web site, nor do we accept any responsibility for any such loss\n" +
            "arising out of your use of or reliance on information contained on or accessed through this\n" +
            "Application. We do not warrant the accuracy or reliability of the contents of this Application.</p>\n" +
            "<p>Any condition or warranty which would otherwise be implied into these terms and conditions is\n" +
            "hereby excluded. We expressly disclaim and exclude all warranties including but not limited to\n" +
            "the implied warranties or merchantability or fitness for a particular purpose. Any use of this\n" +
            "Application and its content is at your sole risk. We shall in no event be liable to you or any person\n" +
            "claiming through you for any direct, indirect, consequential, incidental or other damages for any\n" +
            "errors in or the use or of inability to use this Application including without limitation, damages for\n" +
            "lost profits, business, data or damage to any computer systems.</p>" +
            "<br/>" +
            "<p><b>Exception to Disclaimer</b></p>" +
            "<p>This disclaimer, set out in these terms and conditions, does not attempt or purport to exclude\n" +
            "liability arising under statute if, and to the extent, such liability cannot be lawfully excluded.</p>" +
            "<p><b>Specific Warnings</b></p>" +
            "<p>You must ensure that your access to and/or use of this Application:-</p>" +
            "<ul>" +
            "<li>is not illegal or prohibited by laws which apply to you</li>" +
            "<li>is used in such a manner so as not to corrupt or affect the Application</li>" +
            "<li>you shall not input or upload to the Application any information which contains viruses,\n" +
            "Trojan horses, worms, time bombs or other computer programming routines that may\n" +
            "damage, interfere with, intercept or corrupt this Application or infringes our intellectual\n" +
            "property rights</li>" +
            "</ul>" +
            "<p>You shall ensure and shall procure that you and/or other person shall not:-</p>" +
            "<ul>" +
            "<li>(a) make any additions, modifications, adjustments, alterations or tamper with this\n" +
            "Application</li>" +
            "<li>(b) use, store, download, sell, distribute or deal with the Application and information\n" +
            "therein in any manner, or for any other purpose</li>" +
            "<li>(c) permit this Application to be linked to or communicate in any manner or be used in\n" +
            "connection with other web sites, database, time-sharing or other system, computer\n" +
            "bureau, data or telecommunication service or any other service or word-processing\n" +
            "system or information distribution network, whereby the information, material or data\n" +
            "obtained from this Application are being accessed, used, stored or redistributed</li>" +
            "</ul>" +
            "<br/>" +
            "<p>You acknowledge that the use of this Application and information contained therein requires your\n" +
            "own skill and judgment. You agree and warrant that you have such skill and judgment and\n" +
            "undertake at all times to exercise your own judgment in the use of this Application and you shall\n" +
            "be solely responsible for all opinions, recommendations, forecasts or comments made or actions\n" +
            "taken.</p>" +
            "<p>You acknowledge that you are aware that the use of this Application or any information whether\n" +
            "by accessing, utilizing, storing or otherwise dealing with the same may from time to time be\n" +
            "subject to certain external regulations, conditions and restrictions. You shall be responsible to\n" +
            "comply with such regulations, conditions or restrictions applicable to your territory. You shall\n" +
            "assume all responsibility for compliance with all laws and regulations applicable to you.</p>" +
            "<p>You must take your own precautions to ensure that the process, which you employ for browsing\n" +
            "or accessing this Application, does not expose you to the risk of viruses, malicious computer\n" +
            "code or other forms of interference which may damage your own computer system. For the\n" +
            "removal of doubt, we do not accept responsibility for any interference or damage to your own\n" +
            "computer system which arises in connection with your use of this Application or any linked web\n" +
            "site.</p>" +
            "<p>Whilst we have no reason to believe that any information contained on this Application is\n" +
            "inaccurate, we do not warrant the accuracy, adequacy or completeness of such information, nor\n" +
            "do we undertake to keep this Application updated. We do not accept responsibility for loss\n" +
            "suffered as a result of reliance by you upon the accuracy or currency of information contained on\n" +
            "this Application.</p>" +
            "<p>You undertake that you will not seek to recover and shall not be entitled to recover from us or to\n" +
            "be indemnified by us in respect of any direct, indirect or consequential loss or damage or against\n" +
            "any claims, proceedings, costs, demands, liabilities and expenses whatsoever sustained,\n" +
            "incurred or paid by you in respect of any use of this Application or information therein.</p>" +
            "<p>Responsibility for the content of advertisements appearing on this Application (including\n" +
            "hyperlinks to advertisers&#39; own web sites) rests solely with the advertisers. The placement of such\n" +
            "advertisements does not constitute a recommendation or endorsement by us of the advertisers&#39;\n" +
            "products and each advertiser is solely responsible for any representations made in connection\n" +
            "with its advertisement.</p>" +
            "<br/>" +
            "<p><b>Copyright</b></p>" +
            "<p>Copyright in this Application and other intellectual property rights thereof is owned or licensed by\n" +
            "us. Other than for the purposes of, and subject to the conditions prescribed under, the Copyright\n" +
            "Act 1987 (M&#39;sia) and similar legislation which applies in your location, and except as expressly\n" +
            "authorised by these terms and conditions, you may not in any form or by any means:</p>" +
            "<ul>" +
            "<li>adapt, download, reproduce, reverse engineer, store, distribute, print, display, perform,\n" +
            "publish, deal with or create derivative works from any part of this Application; or</li>" +
            "<li>commercialise, sell, license, distribute any information, products or services obtained\n" +
            "from any part of this Application</li>" +
            "<li>without our written permission.</li>" +
            "</ul>" +
            "<br/>" +
            "<p><b>Trade Marks</b></p>" +
            "<p>Except where otherwise specified, any word or device to which is attached the \u2122 or \u00ae symbol is\n" +
            "a registered trade mark. If you use any of our trade marks in reference to our activities, products\n" +
            "or services, you must include a statement attributing that trade mark to us. You must not use any\n" +
            "of our trade marks:</p>" +
            "<ul>" +
            "<li>in connection with activities, products or services which are not ours</li>" +
            "<li>commercialise, sell, license, distribute any information, products or services obtained\n" +
            "from any part of this Application</li>" +
            "<li>in a manner which may be confusing, misleading or deceptive in a manner that\n" +
            "disparages us or our information, products or services including this Application.</li>" +
            "</ul>" +
            "<br/>" +
            "<p><b>Restricted Use</b></p>" +
            "<p>Unless we agree otherwise in writing, you are provided with access to this Application only for\n" +
            "your personal viewing only. You are authorised to print one copy of any information contained on\n" +
            "this Application for your personal viewing only. Without limiting the foregoing, you may not,\n" +
            "without our written permission, on-sell, distribute, download, commercialize, use or deal with\n" +
            "information obtained from this Application.</p>" +
            "<br/>" +
            "<p><b>Linked Web Sites</b></p>" +
            "<p>This Application may contain links to other web sites (&quot;linked web sites&quot;). Those links are\n" +
            "provided for convenience only and may not remain current or be maintained. We are not\n" +
            "responsible for the content or privacy practices associated with linked web sites.</p>" +
            "<p>Our links with linked web sites should not be construed as an endorsement, approval or\n" +
            "recommendation by us of the owners or operators of those linked web sites, or of any\n" +
            "information, graphics, materials, products or services referred to or contained on those linked\n" +
            "web sites, unless and to the extent stipulated to the contrary.</p>" +
            "<br/>" +
            "<p><b>Privacy Policy</b></p>" +
            "<p>You undertake to comply with the terms of our privacy policy which may be proposed by us or\n" +
            "any regulations or legislation imposed by law.</p>" +
            "<br/>" +
            "<p><b>Information from you</b></p>" +
            "<p>Unless expressly permitted by the App, we do not accept ideas, concepts, or techniques for new\n" +
            "services or products through the Application (&quot;Comments&quot;). If such Comments are received, you\n" +
            "acknowledge that (a) they will not be considered confidential or proprietary, (b) we are under no\n" +
            "obligation to keep such information confidential, and (c) we will have an unrestricted, irrevocable,\n" +
            "world-wide, royalty free right to use, communicate, reproduce, publish, display, distribute and\n" +
            "exploit such Comments in any manner it chooses.</p>" +
            "<br/>" +
            "<p><b>Termination of Access</b></p>" +
            "<p>Access to this Application may be terminated, suspended or modified at any time by us without\n" +
            "notice. Upon such suspension or termination, you must immediately (a) discontinue use of the\n" +
            "Application, and (b) destroy any copies. Our disclaimer will nevertheless survive any such\n" +
            "termination.</p>" +
            "<br/>" +
            "<p><b>Governing Law</b></p>" +
            "<p>These terms and conditions are governed by the laws in force in Malaysia.</p>" +
            "<br/>" +
            "<p><b>Force Majeure</b></p>" +
            "<p>We shall not be liable to you in any way whatsoever for failure, interruption, delay or any other\n" +
            "matters of the nature whatsoever arising out of war, rebellion, civil commotion, strikes, lock-outs\n" +
            "and industrial disputes; fire, explosion, earthquake, acts of God, flood, drought or bad weather;\n" +
            "the failure of the internet or Application; interruption to the internet or phone\n" +
            "connection/Application or problems associated with transmission or access by/to the Application;\n" +
            "the unavailability of material, information or data for or to update the Application; or the\n" +
            "requisitioning or other act or order by any government department, council or other constituted\n" +
            "body. We shall further be under no liability whatsoever for any other circumstances or\n" +
            "happenings (whether of the foregoing classes or not) beyond our control.</p>" +
            "<br/>" +
            "<p><b>Terms of Carriage</b></p>" +
            "<p>You shall also abide by the terms and conditions in the Consignment notes issued by SPS or\n" +
            "its authorized carriers in respect of the express delivery and courier services and also by any\n" +
            "other agreement between you and SPS or its authorized carriers.</p>" +
            "<br/>" +
            "<p><b>To Return to the Application</b></p>" +
            "<p>To return to the Application, click where indicated. By doing so, you acknowledge that you have\n" +
            "read, understood and accept the above terms of use.</p>" +
            "<br/>")
        );
    }

    /**
     * Sets the text first and only then calls the hook, so an override of onContentLoaded can rely
     * on termsView already holding the terms. It is protected, so a subclass can also replace the
     * whole loading step.
     */
    protected void loadContent() {
        loadTermsHtml();
        onContentLoaded();
    }

    // Hook for subclasses; nothing to do by default.
    protected void onContentLoaded() {
        // The explicit return only ends the method; a subclass overrides this to act once the text
        // is in place.
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so AppCompat sets up the activity before the layout and
        // action bar calls below.
        super.onCreate(savedInstanceState);
        logger.log(LOG_TAG + " onCreate()");

        // Must come before the findViewById calls; without an inflated layout both lookups return
        // null and the setup below throws.
        setContentView(R.layout.activity_terms_and_conditions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Assigned here, before loadContent at the end of this method, because loadTermsHtml
        // writes into this view.
        termsView = findViewById(R.id.tnc_txt);

        // Colours the title with the colorAccent resource; getResources().getColor reads the value
        // without applying a theme.
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        // After this call getSupportActionBar returns an action bar backed by this toolbar, which
        // the title and Up button settings below configure.
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null; in that case the screen still shows
        // the terms but gets no Up arrow and no title from here.
        if (getSupportActionBar() != null) {
            // Shows the Up arrow, whose taps arrive in onOptionsItemSelected with the id
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title comes from a string resource and can be localised, while the terms text
            // below is fixed English HTML.
            getSupportActionBar().setTitle(getString(R.string.general_label_terms_and_condition));
        }

        // Runs last so both views are found and the action bar is configured before the text is
        // filled and the hook fires.
        loadContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so the only toolbar action is the Up arrow.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged after super.onDestroy, so this line marks a point where the activity has already
        // been torn down.
        logger.log(LOG_TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true tells the framework the tap was handled; any other id falls through to
        // the superclass.
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Closes this screen and returns to whatever activity is below it in the back
                // stack, instead of navigating to a declared parent activity.
                this.finish();
                return true;
            }
            default:
                // Delegating keeps any handling the superclass provides for other items.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the other lifecycle breadcrumbs, this lets a crash report show the sequence the
        // screen went through, for example onCreate, onStart, onResume, onPause.
        logger.log(LOG_TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged each time the screen returns to the foreground, so repeated resumes show up as
        // separate lines.
        logger.log(LOG_TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.log(LOG_TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Written after super.onStop, like the other callbacks, so it records a transition that
        // has already happened.
        logger.log(LOG_TAG + " onStop()");
    }
}
