/*
 * Covers the other screens against the per-test clinic server: routing from home's grid and
 * drawer, the dial buttons, the offer and recent-activity lists, the about-us groups, and the
 * refer, contact, after-sales and feedback forms. Form tests follow one pattern. They submit empty
 * or bad input and read the TextInputLayout errors. Then they send once while the server does not
 * know the user and again once it does. Last, they read the confirmation dialog, let the delay
 * pass to home, and look for the user's new entry in the server's recent activities.
 */
package com.dalreren.hearingplus;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /**
     * Returns null for no error and for an empty one alike, so assertNull holds for a layout whose
     * error was cleared.
     */
    static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null || error.length() == 0 ? null : error.toString();
    }

    static void homeAfter(Activity activity, int seconds) throws Exception {
        assertEquals(HomeActivity.class, nextAfter(activity, seconds).getClass());
    }

    /** Sends the screen's form while the stand-in no longer knows the user, then again once it does. */
    void refusedThenSent(Activity activity, int button) throws Exception {
        // A copy keyed by user id is taken before clearing, so the same users come back. The first
        // click must end in the "Unknown user" toast; the second sends with the user restored, and
        // callers await its answer through dialogText.
        Map<String, Map<String, String>> users = new HashMap<>(server.users);
        server.users.clear();
        click(activity, button);
        waitForToast("Unknown user");
        server.users.putAll(users);
        click(activity, button);
    }

    /**
     * Each tile and drawer item is clicked in turn, and the activity it started is built and
     * checked against the list entry at the same index.
     */
    @Test
    public void homeOpensEveryScreenAndDials() throws Exception {
        loggedInUser();
        HomeActivity home = open(HomeActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.gv_homeitem);
        List<Class<?>> tiles = Arrays.<Class<?>>asList(BookappointmentActivity.class, OnlyforyouActivity.class, RecentactivitiesActivity.class,
                ReferFriendActivity.class, AboutusActivity.class, RequestServiceActivity.class, AfterSalesRequestActivity.class,
                FeedbackActivity.class, ContactusActivity.class);
        assertEquals(9, grid.getCount());
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(null, i, 0);
            assertEquals(tiles.get(i), next(home).getClass());
        }
        int[] items = {R.id.nav_home, R.id.nav_myprofile, R.id.nav_appointment_book, R.id.nav_request_service, R.id.nav_after_sale_request,
                R.id.nav_feedback, R.id.nav_aboutus, R.id.nav_contactus, R.id.nav_changepassword};
        List<Class<?>> screens = Arrays.<Class<?>>asList(HomeActivity.class, ProfileActivity.class, BookappointmentActivity.class,
                RequestServiceActivity.class, AfterSalesRequestActivity.class, FeedbackActivity.class, AboutusActivity.class,
                ContactusActivity.class, ChangepasswordActivity.class);
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens.get(i), next(home).getClass());
        }
        // Call now starts a dial intent rather than a call, so no call permission is involved; the
        // number must be the one asserted.
        click(home, R.id.btn_callnow);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    /**
     * Expects 2 offers; the second row's image loads on another thread, hence the wait for its
     * drawable.
     */
    @Test
    public void offersAreListedWithTheirImages() throws Exception {
        loggedInUser();
        OnlyforyouActivity offers = open(OnlyforyouActivity.class);
        ListView list = (ListView) offers.findViewById(R.id.lv_onlyforyou);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row for position 1, apart from the
        // rows the list itself shows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Battery pack", ((android.widget.TextView) row.findViewById(R.id.tv_offername)).getText().toString());
        assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_offerdesc)).getText().toString().startsWith("Ten percent off"));
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_onlyforyouimage)).getDrawable() != null);
        click(offers, R.id.imgbtn_callonlyforyou);
        assertEquals("tel:18001234567", shadowOf(offers).getNextStartedActivity().getDataString());
    }

    /**
     * A freshly registered user has no activities, so once the server answers the list is hidden
     * and the message shown.
     */
    @Test
    public void aUserWithNoActivitySeesTheMessage() throws Exception {
        loggedInUser();
        RecentactivitiesActivity recent = open(RecentactivitiesActivity.class);
        waitFor(() -> recent.findViewById(R.id.tv_norecentactivity).getVisibility() == View.VISIBLE);
        assertEquals("No recent activity", text(recent, R.id.tv_norecentactivity));
        assertEquals(View.GONE, recent.findViewById(R.id.lv_recentactivity).getVisibility());
    }

    /**
     * Field checks come in stages. The first click flags only the name, not the email; with a
     * name, the missing email is flagged; with email and mobile typed, relationship comes next.
     * Only with every field present are formats checked, flagging "vikram@" and the five-digit
     * "12345".
     */
    @Test
    public void aFriendIsReferred() throws Exception {
        loggedInUser();
        ReferFriendActivity refer = open(ReferFriendActivity.class);
        click(refer, R.id.btn_refer);
        assertEquals("Enter name", error(refer, R.id.input_name_refer));
        assertNull(error(refer, R.id.input_email_refer));
        type(refer, R.id.et_name_refer, "Vikram");
        click(refer, R.id.btn_refer);
        assertEquals("Enter email id", error(refer, R.id.input_email_refer));
        type(refer, R.id.et_email_refer, "vikram@");
        type(refer, R.id.et_mobile_refer, "12345");
        click(refer, R.id.btn_refer);
        assertEquals("Enter relationship", error(refer, R.id.input_relationship_refer));
        type(refer, R.id.et_relationship_refer, "Brother");
        click(refer, R.id.btn_refer);
        assertEquals("Enter valid email", error(refer, R.id.input_email_refer));
        assertEquals("Enter valid mobile no.", error(refer, R.id.input_mobile_refer));

        type(refer, R.id.et_email_refer, "vikram@example.com");
        // A +91 prefix with a space passes the mobile check.
        type(refer, R.id.et_mobile_refer, "+91 9988776655");
        refusedThenSent(refer, R.id.btn_refer);
        assertEquals("Thank you for referring your friend.", dialogText(refer));
        homeAfter(refer, 4);
        // The server records the referral as the friend's name with the relationship in brackets.
        assertTrue(activitiesOf("1").contains("Referred Vikram (Brother)"));
    }

    /**
     * Expects groups of 2, 2, 2 and 1 entries with one open at a time. A load with the server
     * stopped must end in the network toast.
     */
    @Test
    public void aboutUsShowsFourGroupsOneOpenAtATime() throws Exception {
        AboutusActivity about = open(AboutusActivity.class);
        ExpandableListView groups = (ExpandableListView) about.findViewById(R.id.explv_showaboutus);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        String[] titles = {"About Us", "FAQs", "Why Us", "Our Achievements"};
        int[] sizes = {2, 2, 2, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], groups.getExpandableListAdapter().getGroup(i));
            assertEquals(sizes[i], groups.getExpandableListAdapter().getChildrenCount(i));
        }
        // Builds the first Why Us entry directly to check that its question view is hidden.
        View whyUs = groups.getExpandableListAdapter().getChildView(2, 0, false, null, groups);
        assertEquals(View.GONE, whyUs.findViewById(R.id.tv_question).getVisibility());
        groups.expandGroup(1);
        groups.expandGroup(3);
        assertTrue(groups.isGroupExpanded(3) && !groups.isGroupExpanded(1));

        // With the server stopped the next load fails, and the screen must report it with a toast.
        server.stop();
        open(AboutusActivity.class);
        waitForToast("Network problem, please try again");
    }

    @Test
    public void anAfterSalesRequestIsSentOrDeclined() throws Exception {
        loggedInUser();
        AfterSalesRequestActivity sales = open(AfterSalesRequestActivity.class);
        // Submit stays hidden until yes is chosen.
        assertEquals(View.GONE, sales.findViewById(R.id.btn_aftersalesrequestsubmit).getVisibility());
        click(sales, R.id.rb_yes);
        assertEquals(View.VISIBLE, sales.findViewById(R.id.et_aftersalesrequestdetails).getVisibility());
        click(sales, R.id.btn_aftersalesrequestsubmit);
        assertEquals("Describe your request", ((android.widget.EditText) sales.findViewById(R.id.et_aftersalesrequestdetails)).getError().toString());
        // The hidden progress dialog shows validation returned before any request.
        assertTrue(!sales.pDialog.isShowing());
        type(sales, R.id.et_aftersalesrequestdetails, "The left aid whistles");
        refusedThenSent(sales, R.id.btn_aftersalesrequestsubmit);
        assertEquals(sales.getString(R.string.aftersales_request), dialogText(sales));
        homeAfter(sales, 4);
        assertTrue(activitiesOf("1").contains("The left aid whistles"));

        AfterSalesRequestActivity declined = open(AfterSalesRequestActivity.class);
        // Choosing no shows the refusal dialog, and home follows after 9 idled seconds.
        click(declined, R.id.rb_no);
        assertEquals(declined.getString(R.string.sorry_not_provide_service), dialogText(declined));
        homeAfter(declined, 9);
    }

    /**
     * Choosing the client option shows the registered-mobile field, and both missing fields toast
     * at once. A number the server does not know is refused; the number loggedInUser registered
     * (9876543210) is accepted, and home starts straight away with no delay. A non-client sees a
     * dialog and returns home after 15 seconds; leaving first starts nothing.
     */
    @Test
    public void feedbackIsSentOrNotAllowed() throws Exception {
        loggedInUser();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.rb_client_yes);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.et_registeredmobileno).getVisibility());
        click(feedback, R.id.btn_feedbacksubmit);
        assertTrue(ShadowToast.showedToast("Please enter Comment") && ShadowToast.showedToast("Enter your contact number"));
        type(feedback, R.id.et_comment, "Kind staff");
        type(feedback, R.id.et_registeredmobileno, "9000000000");
        click(feedback, R.id.btn_feedbacksubmit);
        waitForToast("This mobile number is not registered");
        type(feedback, R.id.et_registeredmobileno, "9876543210");
        click(feedback, R.id.btn_feedbacksubmit);
        waitForToast("Thank you for your feedback");
        assertEquals(HomeActivity.class, next(feedback).getClass());
        // No rating is set by this test, so the recorded "Excellent" is what the screen sends by
        // default.
        assertTrue(activitiesOf("1").contains("Feedback rated Excellent: Kind staff"));

        FeedbackActivity notClient = open(FeedbackActivity.class);
        click(notClient, R.id.rb_client_no);
        assertEquals(notClient.getString(R.string.feedback_not_allowed), dialogText(notClient));
        homeAfter(notClient, 15);

        // A controller is kept here so the screen can be destroyed before its 15-second step would
        // run.
        ActivityController<FeedbackActivity> leaving = Robolectric.buildActivity(FeedbackActivity.class).setup();
        click(leaving.get(), R.id.rb_client_no);
        leaveAndWait(leaving, 15);
    }

    /**
     * Same staging as the referral form: patient name, then requirement, then the email and mobile
     * formats.
     */
    @Test
    public void aContactRequestIsSent() throws Exception {
        loggedInUser();
        ContactusActivity contact = open(ContactusActivity.class);
        click(contact, R.id.btn_send_contact);
        assertEquals("Enter patient name", error(contact, R.id.input_patientname_contact));
        type(contact, R.id.et_patientname_contact, "Kamala Devi");
        type(contact, R.id.et_contactnumber_contact, "98765");
        // "kamala@example" and the five-digit "98765" only fail once every field is filled, when
        // formats are checked.
        type(contact, R.id.et_email_contact, "kamala@example");
        click(contact, R.id.btn_send_contact);
        assertEquals("Enter your requirement", error(contact, R.id.input_yourrequirement_contact));
        type(contact, R.id.et_yourrequirement_contact, "Hearing test at home");
        click(contact, R.id.btn_send_contact);
        assertEquals("Enter valid email", error(contact, R.id.input_email_contact));
        assertEquals("Enter valid mobile no.", error(contact, R.id.input_contactnumber_contact));

        type(contact, R.id.et_contactnumber_contact, "9876501234");
        type(contact, R.id.et_email_contact, "kamala@example.com");
        refusedThenSent(contact, R.id.btn_send_contact);
        assertEquals("Thank you, we will contact you soon", dialogText(contact));
        homeAfter(contact, 4);
        // The server records a contact request as the patient's name followed by the requirement.
        assertTrue(activitiesOf("1").contains("Contact request for Kamala Devi: Hearing test at home"));
    }
}
