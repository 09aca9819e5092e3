/*
 * Builds the home screen: a toolbar with a navigation drawer, a grid of nine feature tiles, the
 * user's name and address read from SettingSharedPreferences, and a call button that opens the
 * dialer. Grid taps and drawer selections both go through IntentController.sendIntent to the
 * matching screen. Tiles are matched by the serial number stored in each HomeItemModel, so the
 * constants, the list and the switch must stay in step. Both appointment paths pass a new
 * BookAppointmentModel under the "BookAppointmentModel" key. Logging out from the drawer moves to
 * the login screen only when the preferences report success.
 */
package com.dalreren.hearingplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dalreren.hearingplus.adapters.HomeItemAdapter;
import com.dalreren.hearingplus.models.BookAppointmentModel;
import com.dalreren.hearingplus.models.HomeItemModel;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    SettingSharedPreferences ssp;
    ArrayList<HomeItemModel> alHIM;
    /**
     * Serial numbers given to the grid tiles; the click listener switches on them, so each must be
     * unique and match the value passed to its HomeItemModel below.
     */
    private final int APPOINTMENT = 1;
    private final int ONLY_FOR_YOU = 2;
    private final int RECENT_ACTIVITIES = 3;
    private final int REFER_FRIENDS = 4;
    private final int ABOUT_US = 5;
    private final int REQUEST_SERVICE = 6;
    private final int AFTER_SALE_REQUEST = 7;
    private final int FEEDBACK = 8;
    private final int CONTACT = 9;

    TextView tv_shownamehome, tv_showaddresshome;
    Button btn_callnow;
    GridView gv_homeitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("HOME");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState is called after the
        // listener is set so the icon matches the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // List order sets the tile order in the grid; clicks are resolved by serial number, not
        // position, so reordering these lines moves tiles without changing what each one opens.
        alHIM = new ArrayList<HomeItemModel>();
        alHIM.add(new HomeItemModel(APPOINTMENT,R.mipmap.icon_appoinment,"Appointment"));
        alHIM.add(new HomeItemModel(ONLY_FOR_YOU,R.mipmap.icon_onlyforyou,"Only for You"));
        alHIM.add(new HomeItemModel(RECENT_ACTIVITIES,R.mipmap.icon_request,"Recent Activities"));
        alHIM.add(new HomeItemModel(REFER_FRIENDS,R.mipmap.icon_friend,"Refer Friends"));
        alHIM.add(new HomeItemModel(ABOUT_US,R.mipmap.icon_about,"About Us"));
        alHIM.add(new HomeItemModel(REQUEST_SERVICE,R.mipmap.icon_service,"Request Service"));
        alHIM.add(new HomeItemModel(AFTER_SALE_REQUEST,R.mipmap.icon_sale,"After Sale Request"));
        alHIM.add(new HomeItemModel(FEEDBACK,R.mipmap.icon_feedback,"Feedback"));
        alHIM.add(new HomeItemModel(CONTACT,R.mipmap.icon_contact,"Contact"));

        btn_callnow = (Button)findViewById(R.id.btn_callnow);
        gv_homeitem = (GridView)findViewById(R.id.gv_homeitem);

        HomeItemAdapter himadapter = new HomeItemAdapter(HomeActivity.this,alHIM);
        gv_homeitem.setAdapter(himadapter);

        tv_shownamehome = (TextView)findViewById(R.id.tv_shownamehome);
        ssp = new SettingSharedPreferences(HomeActivity.this);
        tv_shownamehome.setText(ssp.getUserNameLoginValue());
        tv_showaddresshome = (TextView)findViewById(R.id.tv_showaddresshome);

        String showAddress;
        // The address is shown with the state appended only when it is non-null and non-blank;
        // e.g. address "12 Main St" and state "Pune" give "12 Main St, Pune", while an address of
        // "  " shows just "Pune".
        if(ssp.getAddressLoginValue() != null && !ssp.getAddressLoginValue().trim().equals("")){
            showAddress = ssp.getAddressLoginValue()+", "+ssp.getStateLoginValue();
        }else{
            showAddress = ssp.getStateLoginValue();
        }
        tv_showaddresshome.setText(showAddress);

        gv_homeitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the adapter hands back the HomeItemModel objects from alHIM;
                // the serial number, not the position, picks the target screen.
                HomeItemModel him = (HomeItemModel)parent.getItemAtPosition(position);
                int itemno = him.getSerialNo();
                // A serial number with no matching case does nothing, so a tile added to alHIM
                // without a case here is inert.
                switch (itemno){
                    case APPOINTMENT:
                        // The booking screen always receives a fresh, empty BookAppointmentModel
                        // from this tile, the same as from the drawer entry.
                        IntentController.sendIntent(HomeActivity.this,BookappointmentActivity.class, new IntentController.CustomHashMap().
                                put("BookAppointmentModel", new BookAppointmentModel()));
                        break;
                    case ONLY_FOR_YOU:
                        IntentController.sendIntent(HomeActivity.this,OnlyforyouActivity.class);
                        break;
                    case RECENT_ACTIVITIES:
                        IntentController.sendIntent(HomeActivity.this,RecentactivitiesActivity.class);
                        break;
                    case REFER_FRIENDS:
                        IntentController.sendIntent(HomeActivity.this,ReferFriendActivity.class);
                    break;
                    case ABOUT_US:
                        IntentController.sendIntent(HomeActivity.this,AboutusActivity.class);
                        break;
                    case REQUEST_SERVICE:
                        IntentController.sendIntent(HomeActivity.this,RequestServiceActivity.class);
                        break;
                    case AFTER_SALE_REQUEST:
                        IntentController.sendIntent(HomeActivity.this,AfterSalesRequestActivity.class);
                        break;
                    case FEEDBACK:
                        IntentController.sendIntent(HomeActivity.this,FeedbackActivity.class);
                        break;
                    case CONTACT:
                        IntentController.sendIntent(HomeActivity.this,ContactusActivity.class);
                        break;
                }
            }
        });

        btn_callnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in from the
                // contact_us_no string; the user still has to press call.
                Intent i = new Intent(Intent.ACTION_DIAL);
                String p = "tel:"+HomeActivity.this.getString(R.string.contact_us_no);
                i.setData(Uri.parse(p));
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Selecting Home starts HomeActivity again through IntentController, the same way as
            // any other drawer entry.
            IntentController.sendIntent(HomeActivity.this,HomeActivity.class);
        } else if (id == R.id.nav_myprofile) {
            IntentController.sendIntent(HomeActivity.this,ProfileActivity.class);
        } else if (id == R.id.nav_appointment_book) {
            IntentController.sendIntent(HomeActivity.this,BookappointmentActivity.class,new IntentController.CustomHashMap().
                    put("BookAppointmentModel", new BookAppointmentModel()));
        } else if (id == R.id.nav_request_service) {
            IntentController.sendIntent(HomeActivity.this,RequestServiceActivity.class);
        } else if (id == R.id.nav_after_sale_request) {
            IntentController.sendIntent(HomeActivity.this,AfterSalesRequestActivity.class);
        }  else if (id == R.id.nav_feedback) {
            IntentController.sendIntent(HomeActivity.this,FeedbackActivity.class);
        }else if (id == R.id.nav_aboutus) {
            IntentController.sendIntent(HomeActivity.this,AboutusActivity.class);
        }else if (id == R.id.nav_contactus) {
            IntentController.sendIntent(HomeActivity.this,ContactusActivity.class);
        }else if (id == R.id.nav_changepassword) {
            IntentController.sendIntent(HomeActivity.this,ChangepasswordActivity.class);
        }else if (id == R.id.nav_logout) {
            // Navigation to the login screen happens only when logoutFunction returns true; on
            // false the drawer just closes and the user stays here.
            if(ssp.logoutFunction()){
                IntentController.sendIntent(HomeActivity.this,LoginActivity.class);
            }
        }

        // The drawer closes after every selection, including ids with no branch above; returning
        // true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
