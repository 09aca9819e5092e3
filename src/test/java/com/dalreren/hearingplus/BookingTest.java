/*
 * Drives the appointment booking screen against the clinic server that the base class starts fresh
 * for each test. The tests reach the screen from the home grid and fill service, date, time and
 * visit type through its dialogs. They then check what the screen refuses, what the server records
 * and which screen follows. Each helper performs one user step and then idles the main looper, so
 * the screen's listeners have run before the test asserts. openBooking keeps the screen's
 * controller in screen, which leaveAndWait needs later.
 */
package com.dalreren.hearingplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestSupport {

    /**
     * Controller of the screen that openBooking opened, kept so a test can take it through pause,
     * stop and destroy as Android would.
     */
    ActivityController<BookappointmentActivity> screen;

    /**
     * Clicks grid position 0 on a fresh home screen and builds whatever activity home started. The
     * wait ends once the service spinner holds 4 entries, which the tests take as the services
     * having arrived, since responses come from other threads.
     */
    BookappointmentActivity openBooking() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.gv_homeitem);
        grid.performItemClick(null, 0, 0);
        screen = started(home);
        final BookappointmentActivity booking = screen.get();
        waitFor(() -> ((Spinner) booking.findViewById(R.id.sp_apponmentforservice)).getCount() == 4);
        return booking;
    }

    static void chooseService(BookappointmentActivity booking, int position) {
        ((Spinner) booking.findViewById(R.id.sp_apponmentforservice)).setSelection(position);
        // setSelection only queues the spinner's selection callback; idling runs it so the
        // screen's model holds the chosen service before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(BookappointmentActivity booking, Calendar day) {
        click(booking, R.id.rl_appointmentdate);
        // The date row shows its picker straight away, so the latest dialog is that picker;
        // clicking its positive button runs the screen's date listener as a tap would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(BookappointmentActivity booking) {
        click(booking, R.id.rl_appointmenttime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 9:05; the screen shows this as "9:5", so its minutes are not zero-padded.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home-visit button opens a popup prefilled with the address that loggedInUser saved. The
     * test overwrites it and confirms; an empty address is let through so a test can see the
     * screen refuse it.
     */
    static void setHomeAddress(BookappointmentActivity booking, String address) {
        click(booking, R.id.rb_homevisit);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("12 Lake Road", ((EditText) popup.findViewById(R.id.et_homeaddress)).getText().toString());
        ((EditText) popup.findViewById(R.id.et_homeaddress)).setText(address);
        popup.findViewById(R.id.btn_sethomeaddress).performClick();
    }

    /**
     * Takes the full path: name and phone are prefilled from the logged-in user. Booking then
     * shows the confirmation dialog, goes home once 9 seconds are idled, and leaves a recent
     * activity naming the service and visit type.
     */
    @Test
    public void aHomeVisitIsBookedAndListed() throws Exception {
        loggedInUser();
        BookappointmentActivity booking = openBooking();
        assertEquals("Asha Rao", text(booking, R.id.et_appointmentname));
        assertEquals("9876543210", text(booking, R.id.et_appointmentphone));
        chooseService(booking, 1);
        pickDate(booking, Calendar.getInstance());
        // The label is day-month-year with two-digit day and month and dashes; the expected string
        // is formatted in the US locale so digits match.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()), text(booking, R.id.tv_appointmentdate));
        pickTime(booking);
        assertEquals("9:5", text(booking, R.id.tv_appointmenttime));
        setHomeAddress(booking, "3 River View");
        assertEquals("3 River View", text(booking, R.id.tv_clinicselected));

        click(booking, R.id.btn_bookappointment);
        assertEquals(booking.getString(R.string.received_request), dialogText(booking));
        // Idling 9 seconds lets the screen's delayed step fire; next then builds the activity it
        // started.
        assertTrue(nextAfter(booking, 9) instanceof HomeActivity);

        RecentactivitiesActivity recent = open(RecentactivitiesActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.lv_recentactivity);
        waitFor(() -> list.getAdapter() != null);
        String activity = ((com.dalreren.hearingplus.models.RecentactivityModel) list.getAdapter().getItem(0)).getActivity();
        assertTrue(activity, activity.startsWith("Booked Hearing test, Home Visit on "));
    }

    /**
     * Leaving while the confirmation shows and letting the same 9 seconds pass must start nothing,
     * which leaveAndWait asserts.
     */
    @Test
    public void leavingDuringThePopupStartsNothing() throws Exception {
        loggedInUser();
        BookappointmentActivity booking = openBooking();
        chooseService(booking, 1);
        pickDate(booking, Calendar.getInstance());
        pickTime(booking);
        setHomeAddress(booking, "3 River View");
        click(booking, R.id.btn_bookappointment);
        assertEquals(booking.getString(R.string.received_request), dialogText(booking));
        leaveAndWait(screen, 9);
    }

    /**
     * Checks that an empty form, a past date, an empty home address and a clinic visit with no
     * clinic each give their toast. It also checks that the progress dialog is not left showing.
     */
    @Test
    public void bookingRulesRefuseAnIncompleteForm() throws Exception {
        loggedInUser();
        BookappointmentActivity booking = openBooking();
        click(booking, R.id.btn_bookappointment);
        assertTrue(ShadowToast.showedToast("All fields mandatory"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A past date is refused as soon as it is picked, so the label keeps its "Choose date"
        // placeholder.
        pickDate(booking, yesterday);
        assertTrue(ShadowToast.showedToast("Back date not allowed"));
        assertEquals("Choose date", text(booking, R.id.tv_appointmentdate));

        chooseService(booking, 2);
        setHomeAddress(booking, "");
        // Confirming an empty address leaves the visit status unset (null), so booking still
        // reports missing fields.
        assertEquals(null, booking.model.getVisitStatus());
        click(booking, R.id.btn_bookappointment);
        assertEquals("All fields mandatory", ShadowToast.getTextOfLatestToast());

        // This click also starts the clinic selector, but the test stays on the booking screen and
        // never builds it, so no clinic gets chosen.
        click(booking, R.id.rb_clinicvisit);
        click(booking, R.id.btn_bookappointment);
        assertEquals("Please select a clinic", ShadowToast.getTextOfLatestToast());
        assertFalse(booking.pDialog.isShowing());
    }

    /**
     * Checks the clinic selector: 3 groups with one open at a time, and picking a clinic returns
     * to a new booking screen that keeps the service, date and visit type chosen before.
     */
    @Test
    public void aClinicIsChosenAndTheFormKept() throws Exception {
        loggedInUser();
        BookappointmentActivity booking = openBooking();
        chooseService(booking, 3);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(booking, tomorrow);
        click(booking, R.id.rb_clinicvisit);
        SelectClinicActivity select = next(booking);
        ExpandableListView states = (ExpandableListView) select.findViewById(R.id.explv_selecttheclinic);
        waitFor(() -> states.getExpandableListAdapter() != null);
        assertEquals(3, states.getExpandableListAdapter().getGroupCount());

        // Flat positions count expanded children. Position 0 opens group 0, and position 3 then
        // lands on group 1, so group 0 shows 2 children. Opening group 1 closes group 0.
        states.performItemClick(null, 0, 0);
        states.performItemClick(null, 3, 0);
        assertTrue(states.isGroupExpanded(1) && !states.isGroupExpanded(0));
        states.collapseGroup(1);
        states.expandGroup(1);
        assertTrue(states.isGroupExpanded(1));

        // With only group 1 open, position 0 is group 0, 1 is group 1 and 2 is group 1's first
        // child, the clinic expected below with id 3.
        states.performItemClick(null, 2, 0);
        // The kept choices reach this new booking screen through the selector's intent or state
        // the screens share, not through the old screen instance.
        BookappointmentActivity back = next(select);
        waitFor(() -> ((Spinner) back.findViewById(R.id.sp_apponmentforservice)).getCount() == 4);
        // A further idle lets the spinner's selection callback run after its list was filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bengaluru Jayanagar Clinic", text(back, R.id.tv_clinicselected));
        assertEquals("Hearing aid repair", ((Spinner) back.findViewById(R.id.sp_apponmentforservice)).getSelectedItem());
        assertEquals(text(booking, R.id.tv_appointmentdate), text(back, R.id.tv_appointmentdate));
        assertTrue(((android.widget.RadioButton) back.findViewById(R.id.rb_clinicvisit)).isChecked());
        assertEquals("3", back.model.getClinicId());
    }

    /**
     * Picks the second requested service (position 1). Booking must open with "Hearing aid trial"
     * selected and needed service id 2.
     */
    @Test
    public void aRequestedServiceOpensTheBookingWithIt() throws Exception {
        loggedInUser();
        RequestServiceActivity request = open(RequestServiceActivity.class);
        ListView list = (ListView) request.findViewById(R.id.lv_requestservice);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        BookappointmentActivity booking = next(request);
        waitFor(() -> ((Spinner) booking.findViewById(R.id.sp_apponmentforservice)).getCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hearing aid trial", ((Spinner) booking.findViewById(R.id.sp_apponmentforservice)).getSelectedItem());
        assertEquals("2", booking.model.getNeededServiceId());
    }
}
